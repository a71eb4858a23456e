package unnamed

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Build

object AppInstallUtil {

    @JvmStatic
    fun getDeviceId(): String = DeviceIdProvider.getDeviceId()

    @JvmStatic
    fun getPhoneInfo(): String = DeviceIdProvider.getPhoneInfo()

    @JvmStatic
    fun getVersionName(): String = DeviceIdProvider.getVersionName()

    @JvmStatic
    fun getVersionCode(): Long {
        val context = AppContext.getContext()
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        @Suppress("DEPRECATION")
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) info.longVersionCode else info.versionCode.toLong()
    }

    @JvmStatic
    fun dpToPx(dp: Float): Int = DensityUtils.dpToPx(dp)

    @JvmStatic
    fun dp2px(dp: Float): Int = dpToPx(dp)

    @JvmStatic
    fun toPixels(dp: Float): Float = dp * AppContext.getContext().resources.displayMetrics.density

    @JvmStatic
    fun isAppInstalled(context: Context?, packageName: String?): Boolean = DeviceIdProvider.isPackageInstalled(context, packageName)

    /**
     * Opens the app link, or shows [notInstalledTip] when no installed app takes it.
     */
    @JvmStatic
    fun openOrInstall(activity: Activity?, notInstalledTip: String?, uri: Uri?) = DeviceIdProvider.openApp(activity, notInstalledTip, uri)

    @JvmStatic
    fun openSchemeUri(activity: Activity?, notInstalledTip: String?, uri: Uri?) = openOrInstall(activity, notInstalledTip, uri)

    @JvmStatic
    fun openScheme(context: Context?, notInstalledTip: String?, uri: Uri?) = openOrInstall(context as? Activity, notInstalledTip, uri)

    /**
     * The store page of [packageName], or of this app when it is null.
     */
    @JvmStatic
    fun openAppStore(packageName: String?) = DeviceIdProvider.openAppStore(packageName ?: AppContext.getContext().packageName)

    @JvmStatic
    fun openMarket(packageName: String) = openAppStore(packageName)

    @JvmStatic
    fun copyToClipboard(context: Context?, text: CharSequence?) = DeviceIdProvider.copyToClipboard(context, text)

    @JvmStatic
    fun copyText(context: Context?, text: CharSequence?) = copyToClipboard(context, text)

    /**
     * Nothing to set up: the caller finishes and MainActivity brings the home page forward itself.
     */
    @JvmStatic
    fun prepareBackToHome() {
    }

    /**
     * The drawable named [name] in this app, or [defaultResId] when there is none.
     */
    @JvmStatic
    fun getDrawableResId(context: Context?, name: String?, defaultResId: Int): Int {
        if (context == null || name.isNullOrEmpty()) return defaultResId
        val id = context.resources.getIdentifier(name, "drawable", context.packageName)
        return if (id != 0) id else defaultResId
    }
}
