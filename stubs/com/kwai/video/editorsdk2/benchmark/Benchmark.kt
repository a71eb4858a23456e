// Stand-in for the EditorSdk2 video SDK's codec benchmark, which is not served: it asks the device's codec list which of the tested sizes each hardware codec takes, and times nothing.
package com.kwai.video.editorsdk2.benchmark

import android.content.Context
import android.media.MediaCodecList
import android.media.MediaFormat

enum class BenchmarkDecodeType { SW, MCS, MCBB }

enum class BenchmarkTestMode { NORMAL }

class BenchmarkParams(
    val context: Context?,
    val sizeMask: Int,
    val decodeMimeMask: Int,
    val decodeTypeMask: Int,
    val encodeTypeMask: Int
) {
    class Builder {
        private var context: Context? = null
        private var sizeMask = 0
        private var decodeMimeMask = 0
        private var decodeTypeMask = 0
        private var encodeTypeMask = 0

        fun setContext(context: Context) = apply { this.context = context }
        fun setTestSizeMask(mask: Int) = apply { sizeMask = mask }
        /**
         * Test mode is dropped, as are the hardware decode count and software thread count below;
         * the SDK's benchmark runs its tests with them.
         */
        fun setTestMode(mode: BenchmarkTestMode) = this
        fun setTestDecodeMimeMask(mask: Int) = apply { decodeMimeMask = mask }
        fun setTestDecodeTypeMask(mask: Int) = apply { decodeTypeMask = mask }
        fun setTestEncodeTypeMask(mask: Int) = apply { encodeTypeMask = mask }
        fun setTestMaxHWDecodeCount(count: Int, type: BenchmarkDecodeType) = this
        fun setTestSWThreadCount(count: Int) = this
        fun build() = BenchmarkParams(context, sizeMask, decodeMimeMask, decodeTypeMask, encodeTypeMask)
    }
}

class DecodeItemResult(val isSupportDecode: Boolean) {
    val decodeSpeed = 0.0
    val firstFrameCost = 0.0
    val decodeErrorCode = if (isSupportDecode) 0 else -1
}

class BenchmarkDecodeResult(val mcsDecodeResult: DecodeItemResult?, val mcbbDecodeResult: DecodeItemResult?) {
    val maxDecoderNumber = if (mcsDecodeResult?.isSupportDecode == true || mcbbDecodeResult?.isSupportDecode == true) 1 else 0
}

class EncodeProfile(val value: Int)

class EncodeItemResult(val isSupportEncode: Boolean) {
    val encodeProfile = EncodeProfile(0)
    val encodeSpeed = 0.0
    val encodeLevel = 0
    val encodeErrorCode = if (isSupportEncode) 0 else -1
}

class BenchmarkEncodeResult(val mcsEncodeResult: EncodeItemResult?, val swEncodeResult: EncodeItemResult?)

class BenchmarkSizeResult(
    val h264DecodeResult: BenchmarkDecodeResult?,
    val h265DecodeResult: BenchmarkDecodeResult?,
    val h264EncodeResult: BenchmarkEncodeResult?
)

class BenchmarkResult(
    val test540Result: BenchmarkSizeResult?,
    val test720Result: BenchmarkSizeResult?,
    val test1080Result: BenchmarkSizeResult?,
    val test4KResult: BenchmarkSizeResult?
) {
    val encodeAlignment = 16
}

object Benchmark {
    interface OnProgressListener {
        fun onProgress(progress: Float)
    }

    private val sizes = listOf(960 to 540, 1280 to 720, 1920 to 1080, 3840 to 2160)

    @JvmStatic
    fun runBenchmark(params: BenchmarkParams, listener: OnProgressListener?): BenchmarkResult {
        val results = sizes.mapIndexed { bit, (width, height) ->
            if (params.sizeMask and (1 shl bit) == 0) null else sizeResult(params, width, height)
        }
        listener?.onProgress(1f)
        return BenchmarkResult(results[0], results[1], results[2], results[3])
    }

    private fun sizeResult(params: BenchmarkParams, width: Int, height: Int): BenchmarkSizeResult {
        // The MCS and MCBB entries share one codec-list answer, so they never differ here, whereas
        // the SDK tests each decode path on its own.
        fun decode(mimeBit: Int, mime: String) = if (params.decodeMimeMask and mimeBit == 0) null else {
            val supported = supports(mime, false, width, height)
            BenchmarkDecodeResult(
                if (params.decodeTypeMask and 2 != 0) DecodeItemResult(supported) else null,
                if (params.decodeTypeMask and 4 != 0) DecodeItemResult(supported) else null
            )
        }
        // The software encode entry (mask bit 1) always reports unsupported with error -1, since
        // no software encoder is tried here; the SDK's benchmark runs one.
        val encode = if (params.encodeTypeMask == 0) null else BenchmarkEncodeResult(
            if (params.encodeTypeMask and 2 != 0) EncodeItemResult(supports(MediaFormat.MIMETYPE_VIDEO_AVC, true, width, height)) else null,
            if (params.encodeTypeMask and 1 != 0) EncodeItemResult(false) else null
        )
        return BenchmarkSizeResult(decode(1, MediaFormat.MIMETYPE_VIDEO_AVC), decode(2, MediaFormat.MIMETYPE_VIDEO_HEVC), encode)
    }

    private fun supports(mime: String, encoder: Boolean, width: Int, height: Int) =
        MediaCodecList(MediaCodecList.REGULAR_CODECS).codecInfos.any { info ->
            info.isEncoder == encoder && info.supportedTypes.any { it.equals(mime, true) } &&
                info.getCapabilitiesForType(mime).videoCapabilities?.isSizeSupported(width, height) == true
        }
}
