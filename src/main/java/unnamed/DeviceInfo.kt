/*
 * Reads device facts: the model and hardware name from Build, the language, tag and region from
 * the default Locale, the network's country code and the total memory from system services reached
 * through AppContext's context, and a device id from DeviceIdProvider. DeviceIDUtil gives that
 * same id and does not use its Application argument.
 */
package unnamed

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager
import java.util.Locale

object DeviceInfo {
    @JvmStatic
    fun getModel(): String = Build.MODEL ?: ""

    @JvmStatic
    fun getBoardPlatform(): String = Build.HARDWARE ?: ""

    @JvmStatic
    fun getLanguage(): String = Locale.getDefault().language

    @JvmStatic
    fun getLanguageTag(): String = Locale.getDefault().toLanguageTag()

    @JvmStatic
    fun getRegion(): String = Locale.getDefault().country

    /** The mobile country code of the network, or empty without one. */
    @JvmStatic
    fun getMcc(): String {
        val manager = AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        val operator = manager?.networkOperator.orEmpty()
        // A network operator code such as "46001" gives "460"; any string shorter than three
        // characters gives an empty result.
        return if (operator.length >= 3) operator.substring(0, 3) else ""
    }

    @JvmStatic
    fun getMemoryTotalSize(): Long {
        // Returns 0 when the system service is not an ActivityManager.
        val manager = AppContext.getContext().getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return 0
        return ActivityManager.MemoryInfo().also { manager.getMemoryInfo(it) }.totalMem
    }

    @JvmStatic
    fun getDeviceId(): String = DeviceIdProvider.getDeviceId()
}

object DeviceIDUtil {
    @JvmStatic
    fun getDeviceId(application: Application): String = DeviceIdProvider.getDeviceId()
}
