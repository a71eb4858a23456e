/*
 * Tells whether the device has a connected network and which transport carries it. The two alias
 * checks and getNetworkType all go through isNetworkConnected, and getNetworkType uses the
 * app-wide context.
 */
package unnamed

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

object NetworkUtils {

    @JvmStatic
    fun isNetworkConnected(context: Context?): Boolean {
        // A null context or a missing connectivity service counts as not connected.
        val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        @Suppress("DEPRECATION")
        return manager.activeNetworkInfo?.isConnected == true
    }

    @JvmStatic
    fun isNetworkAvailable(context: Context?): Boolean = isNetworkConnected(context)

    @JvmStatic
    fun isConnected(context: Context?): Boolean = isNetworkConnected(context)

    /**
     * "wifi", "mobile", "ethernet", "other" or "none" for the app's current network.
     */
    @JvmStatic
    fun getNetworkType(): String {
        val manager = AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return "none"
        if (!isNetworkConnected(AppContext.getContext())) {
            return "none"
        }
        // Connected but with no capabilities for the active network gives "other".
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return "other"
        // Checked in order, so a network with both Wi-Fi and cellular transports reports "wifi".
        return when {
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "mobile"
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ethernet"
            else -> "other"
        }
    }
}
