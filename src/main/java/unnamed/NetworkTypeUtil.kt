package unnamed

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo

object NetworkTypeUtil {
    /** "wifi", "mobile", "ethernet", "other" or "none", as NetworkUtils reads it. */
    @JvmStatic
    fun networkType(context: Context?): String = NetworkUtils.getNetworkType()

    @Suppress("DEPRECATION")
    @JvmStatic
    fun getActiveNetworkInfo(context: Context?): NetworkInfo? =
        (context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)?.activeNetworkInfo
}
