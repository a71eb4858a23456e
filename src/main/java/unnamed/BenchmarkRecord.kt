/*
 * Plain holders for the clip kit's codec benchmark results. The record groups a decoder set and
 * encoder sets, and the small subclasses give the shared decoder and encoder result types the
 * kit's names.
 */
package unnamed

/** The clip kit's codec benchmark record: the same measures as [DeviceBenchmarkResult] without the perf tests. */
class BenchmarkRecord {
    @JvmField var benchmarkDecoder: BenchmarkDecoderSet? = null
    @JvmField var benchmarkEncoder: EncoderResultSet? = null
    @JvmField var benchmarkSwEncoder: EncoderResultSet? = null
    @JvmField var benchmarkCrash = false
    @JvmField var errorMsg: String? = null
    @JvmField var boardPlatform: String? = null
    @JvmField var timestamp = 0L
}

class BenchmarkDecoderSet {
    @JvmField var avcDecoder: DecoderStats? = null
    @JvmField var hevcDecoder: DecoderStats? = null
    @JvmField var autoTestDecodeVersion = 0
}

class DecoderStats : DecoderResult() {
    class DecodeItem : DecoderResult.DecoderItem()
}

class EncoderResultSet : EncoderBenchmark()

class EncodeItem : EncoderItem()

object BoardPlatformUtils {
    /**
     * Delegates to DeviceInfoUtil, so both report Build.BOARD.
     */
    @JvmStatic
    fun getBoardPlatform(): String = DeviceInfoUtil.getBoardPlatform()
}
