// Stand-in for the EditorSdk2 video SDK's MediaCodec benchmark parameters, which are not served.
package com.kwai.video.editorsdk2.mediacodec

import android.content.Context

class MediaCodecBenchmarkParams private constructor(val test4k: Boolean, val context: Context?) {

    class Builder {
        private var test4k = false
        private var context: Context? = null

        fun setTest4k(test4k: Boolean) = apply { this.test4k = test4k }

        fun setContext(context: Context) = apply { this.context = context }

        fun build() = MediaCodecBenchmarkParams(test4k, context)
    }
}
