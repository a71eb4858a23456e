/*
 * Keeps the device benchmark's settings as plain mutable fields, read through the clip kit's alias
 * accessors. A bit mask picks the encode sizes to test, and small static helpers report the board
 * name, the process bitness and the application context.
 */
package unnamed

import android.os.Build

/** Which codec stages and perf tests the device benchmark runs, as its caller hands them in the `benchmarkConfigs` extra. */
open class BenchmarkConfigs : DevicePersonaInitConfig() {
    var isDecodeEnabled = false
    var isAvcMcsDecodeEnabled = false
    var isAvcMcbbDecodeEnabled = false
    var isHevcMcsDecodeEnabled = false
    var isHevcMcbbDecodeEnabled = false
    var isEncodeEnabled = false
    var isHwEncodeEnabled = false
    var isSwEncodeEnabled = false
    var maxHwDecodeCount = 0
    @JvmField var maxDecodeNum = 0
    @JvmField var autoTestDecodeVersion = 0
    @JvmField var autoTestEncodeVersion = 0
    @JvmField var autoTestEncoderResolution = EncoderResolution()
    @JvmField var perfTestMask = 0
    @JvmField var resourcePath: String? = null
}

/** The clip kit's name for the same settings. */
class BenchmarkConfig : BenchmarkConfigs() {
    /**
     * The clip kit's switches read the shared fields directly, and its MCS encode switch answers
     * with the hardware encode flag.
     */
    fun isDecodeTestEnabled() = isDecodeEnabled
    fun isEncodeTestEnabled() = isEncodeEnabled
    fun isMcsEncodeEnabled() = isHwEncodeEnabled
}

/** The encode sizes to test as bits: 1 = 960, 2 = 1280, 4 = 1920, 8 = 3840 long edge. */
class EncoderResolution {
    @JvmField var sizeMask = 0

    /**
     * Each size tests one bit of sizeMask, so a mask of 5 (1 + 4) turns on the 960 and 1920 sizes
     * and leaves 1280 and 3840 off.
     */
    fun isFirstSizeEnabled() = sizeMask and 1 != 0
    fun isSecondSizeEnabled() = sizeMask and 2 != 0
    fun isThirdSizeEnabled() = sizeMask and 4 != 0
    fun isFourthSizeEnabled() = sizeMask and 8 != 0
    /**
     * These give the same answers under the bit's value, so includesSizeMaskBit4 always equals
     * isThirdSizeEnabled.
     */
    fun includesSizeMaskBit1() = isFirstSizeEnabled()
    fun includesSizeMaskBit2() = isSecondSizeEnabled()
    fun includesSizeMaskBit4() = isThirdSizeEnabled()
    fun includesSizeMaskBit8() = isFourthSizeEnabled()
}

object DeviceInfoUtil {
    @JvmStatic
    fun getBoardPlatform(): String = Build.BOARD
}

object AppAbiUtil {
    @JvmStatic
    fun getAppArm(): Int = if (android.os.Process.is64Bit()) 64 else 32
}

object ContextHolder {
    @JvmStatic
    var context: android.content.Context? = null
        private set

    @JvmStatic
    fun init(context: android.content.Context) {
        // Keeps the application context rather than the one passed, so an activity handed in is
        // not held; context stays null until init runs.
        this.context = context.applicationContext
    }
}
