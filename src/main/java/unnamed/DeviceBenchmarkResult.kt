/*
 * Holds the device benchmark results. One top-level record points to decoder and encoder
 * benchmarks, which hold per-codec or per-size items, and every link is null until it is filled.
 * @JvmField makes each field a plain public field in Java, with no getter or setter. SizeValues is
 * the only type with logic: it routes a value to the field for its long edge.
 */
package unnamed

/** What the device benchmark found: codec support and speed per size, the perf tests' results, and whether it crashed. */
class DeviceBenchmarkResult {
    @JvmField var benchmarkDecoder: DecoderBenchmark? = null
    @JvmField var benchmarkEncoder: EncoderBenchmark? = null
    @JvmField var benchmarkSwEncoder: EncoderBenchmark? = null
    @JvmField var clipResult: ClipResult? = null
    /**
     * Set apart from errorMsg, so a crashed run can be told from one that reported an error.
     */
    @JvmField var benchmarkCrash = false
    @JvmField var errorMsg: String? = null
    @JvmField var boardPlatform: String? = null
    @JvmField var timestamp = 0L
    @JvmField var appArm = 0
}

class DecoderBenchmark {
    @JvmField var avcDecoder: DecoderResult? = null
    @JvmField var hevcDecoder: DecoderResult? = null
    @JvmField var autoTestDecodeVersion = 0
}

open class DecoderResult {
    @JvmField var mcsItem: DecoderItem? = null
    @JvmField var mcbbItem: DecoderItem? = null

    open class DecoderItem {
        /**
         * Each measure is kept per long edge; a size that was not run stays null.
         */
        @JvmField val speed = SizeValues()
        @JvmField val maxDecoderNum = SizeValues()
        @JvmField val errorCode = SizeValues()
        @JvmField val firstFrameCost = SizeValues()
        @JvmField var maxLongEdge = 0
    }
}

open class EncoderBenchmark {
    /**
     * One item per tested long edge; a size that was not run stays null.
     */
    @JvmField var avc3840: EncoderItem? = null
    @JvmField var avc1920: EncoderItem? = null
    @JvmField var avc1280: EncoderItem? = null
    @JvmField var avc960: EncoderItem? = null
    @JvmField var timestamp = 0L
    @JvmField var autoTestEncodeVersion = 0
    @JvmField var autoTestEncoderResolution: EncoderResolution? = null
}

open class EncoderItem {
    @JvmField var encodeAlignment = 0
    @JvmField var encodeProfile = 0
    @JvmField var encodeSpeed = 0.0
    @JvmField var supportEncode = false
    @JvmField var encodeLevel = 0
    @JvmField var encodeErrorCode = 0
}

/** One measure per tested long edge (3840, 1920, 1280, 960). */
class SizeValues {
    @JvmField var size3840: Number? = null
    @JvmField var size1920: Number? = null
    @JvmField var size1280: Number? = null
    @JvmField var size960: Number? = null

    fun set(value: Number, longEdge: Int) {
        // Any other long edge is dropped without notice; for example, set(30, 720) changes
        // nothing.
        when (longEdge) {
            3840 -> size3840 = value
            1920 -> size1920 = value
            1280 -> size1280 = value
            960 -> size960 = value
        }
    }

    /**
     * Another name for set, with the same routing.
     */
    fun put(value: Number, longEdge: Int) = set(value, longEdge)
}
