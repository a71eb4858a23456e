// Stand-in for the EditorSdk2 video SDK's MediaCodec benchmark, which is not served: it lists the device's AVC codecs and measures nothing.
package com.kwai.video.editorsdk2.mediacodec

import android.media.MediaCodecList
import android.media.MediaFormat

object MediaCodecBenchmark {

    class Result(val test4k: Boolean, val avcDecoders: List<String>, val avcEncoders: List<String>)

    @JvmStatic
    fun runFastBenchmark(params: MediaCodecBenchmarkParams): Result {
        val codecs = MediaCodecList(MediaCodecList.REGULAR_CODECS).codecInfos
            .filter { info -> info.supportedTypes.any { it.equals(MediaFormat.MIMETYPE_VIDEO_AVC, true) } }
        return Result(
            params.test4k,
            codecs.filter { !it.isEncoder }.map { it.name },
            codecs.filter { it.isEncoder }.map { it.name }
        )
    }
}
