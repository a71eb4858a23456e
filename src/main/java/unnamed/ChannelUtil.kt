/*
 * Reads the channel again on every call, from the application's manifest meta-data; getChannelName
 * is the same lookup under another name.
 */
package unnamed

import android.content.pm.PackageManager

/** The distribution channel, from the manifest's CHANNEL meta-data ("official" when unset). */
object ChannelUtil {
    private const val DEFAULT_CHANNEL = "official"

    @JvmStatic
    fun getChannel(): String {
        val context = AppContext.getContext()
        return try {
            // A missing bundle, a missing key or an empty value all fall back to the default.
            context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                .metaData?.get("CHANNEL")?.toString()?.takeIf { it.isNotEmpty() } ?: DEFAULT_CHANNEL
        } catch (e: PackageManager.NameNotFoundException) {
            DEFAULT_CHANNEL
        }
    }

    @JvmStatic
    fun getChannelName(): String = getChannel()
}
