/*
 * Gives device facts under other names: the OS release from Build, the model from
 * DeviceIdProvider, the SIM operator from the telephony service, and, through compat, the
 * large-screen flag kept by AppInfoManager.
 */
package unnamed

import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager

object DeviceUtils {

    @JvmField
    val compat = ScreenCompat()

    @JvmStatic
    fun getSystemVersion(): String = Build.VERSION.RELEASE ?: ""

    @JvmStatic
    fun getModel(): String = DeviceIdProvider.getPhoneModel()

    /**
     * The SIM operator code (MCC+MNC), empty when there is none.
     */
    @JvmStatic
    fun getOperator(): String {
        val manager = AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        return manager?.simOperator ?: ""
    }

    class ScreenCompat {
        fun isLargeScreen(): Boolean = AppInfoManager.isLargeScreen()
    }
}
