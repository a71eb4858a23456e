package unnamed

import android.app.Activity
import android.app.ActivityManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.Paint
import android.net.Uri
import android.os.Build
import android.os.Process
import android.util.TypedValue
import android.webkit.URLUtil
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * The device id and other facts about the device and the installed apps.
 *
 * The device id is made only after the user has agreed to the privacy terms (the splash screen
 * stores that agreement), and is kept from then on.
 */
object DeviceIdProvider {
    private const val KEY_DEVICE_ID = "device_id"
    private const val KEY_PRIVACY_AGREED = "privacy_dialog_had_showed"
    private val installedCache = ConcurrentHashMap<String, Boolean>()

    private fun context(): Context = AppContext.getContext()

    private fun settings() = PreferenceStore(context())

    @JvmStatic
    fun isDeviceIdReady(): Boolean = getDeviceId().isNotEmpty()

    /** The kept device id; empty until the privacy terms have been agreed to. */
    @JvmStatic
    @Synchronized
    fun getDeviceId(): String {
        val store = settings()
        store.getString(KEY_DEVICE_ID, null)?.takeIf { it.isNotEmpty() }?.let { return it }
        if (!store.getBoolean(KEY_PRIVACY_AGREED, false)) return ""
        val id = "ANDROID_" + UUID.randomUUID().toString().replace("-", "").substring(0, 16)
        store.putString(KEY_DEVICE_ID, id)
        return id
    }

    @JvmStatic
    fun deviceId(): String = getDeviceId()

    /** Work that needs the device id waits until the privacy terms have been agreed to. */
    @JvmStatic
    fun shouldDeferLoad(): Boolean = !isDeviceIdReady()

    /**
     * Before the privacy terms are agreed to, a deep link cannot go straight in: the router sends
     * the user to [target] (which goes through the splash screen), keeping the link, and finishes.
     */
    @JvmStatic
    fun checkAndRedirect(activity: Activity, target: Class<out Activity>): Boolean {
        if (isDeviceIdReady()) return false
        val intent = Intent(activity, target).apply {
            data = activity.intent?.data
            activity.intent?.extras?.let { putExtras(it) }
        }
        activity.startActivity(intent)
        activity.finish()
        return true
    }

    /** Apps may be installed or removed while the app runs; the cached answers are dropped here. */
    @JvmStatic
    fun onActivityDestroy() = installedCache.clear()

    @JvmStatic
    fun dpToPx(dp: Float): Int = DensityUtils.dpToPx(dp)

    @JvmStatic
    fun dpToPx(dp: Int): Int = DensityUtils.dpToPx(dp)

    @JvmStatic
    fun dp2px(dp: Float): Int = DensityUtils.dpToPx(dp)

    @JvmStatic
    fun spToPx(context: Context?, sp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, (context ?: context()).resources.displayMetrics)

    @JvmStatic
    fun getScreenWidth(context: Context?): Int = DensityUtils.getScreenWidth(context)

    @JvmStatic
    fun screenWidth(context: Context?): Int = DensityUtils.getScreenWidth(context)

    @JvmStatic
    fun getScreenHeight(context: Context?): Int = DensityUtils.getScreenHeight(context)

    @JvmStatic
    fun getScreenDensity(context: Context?): Float = (context ?: context()).resources.displayMetrics.density

    @JvmStatic
    fun measureTextWidth(paint: Paint, text: String?): Int = paint.measureText(text ?: "").toInt()

    @JvmStatic
    fun isPackageInstalled(context: Context?, packageName: String?): Boolean {
        if (packageName.isNullOrEmpty()) return false
        return installedCache.getOrPut(packageName) {
            try {
                (context ?: context()).packageManager.getPackageInfo(packageName, 0)
                true
            } catch (e: PackageManager.NameNotFoundException) {
                false
            }
        }
    }

    @JvmStatic
    fun isAppInstalled(context: Context?, packageName: String?): Boolean = isPackageInstalled(context, packageName)

    @JvmStatic
    fun isInstalled(context: Context?, packageName: String?): Boolean = isPackageInstalled(context, packageName)

    /** The installed version name of another app, or null when it is not installed. */
    @JvmStatic
    fun getVersion(packageName: String?): String? {
        if (packageName.isNullOrEmpty()) return null
        return try {
            context().packageManager.getPackageInfo(packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
    }

    /** Opens the app link, or shows [notInstalledTip] when no app takes it. */
    @JvmStatic
    fun openApp(activity: Activity?, notInstalledTip: String?, uri: Uri?) {
        if (activity == null || uri == null) return
        val intent = Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (intent.resolveActivity(activity.packageManager) != null) {
            activity.startActivity(intent)
        } else {
            ToastUtils.showToast(activity, notInstalledTip)
        }
    }

    @JvmStatic
    fun openAppStore(packageName: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val ctx = context()
        if (intent.resolveActivity(ctx.packageManager) != null) ctx.startActivity(intent)
        else Logger.warn("DeviceIdProvider", "no app store for $packageName")
    }

    @JvmStatic
    fun openInstallPage(packageName: String) = openAppStore(packageName)

    @JvmStatic
    fun isDebug(): Boolean = context().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0

    @JvmStatic
    fun getVersionName(): String = try {
        val ctx = context()
        ctx.packageManager.getPackageInfo(ctx.packageName, 0).versionName ?: ""
    } catch (e: PackageManager.NameNotFoundException) {
        ""
    }

    @JvmStatic
    fun getAppVersion(): String = getVersionName()

    @JvmStatic
    fun getPhoneModel(): String = Build.MODEL ?: ""

    @JvmStatic
    fun getDeviceModel(): String = getPhoneModel()

    @JvmStatic
    fun getPhoneInfo(): String = "${Build.MANUFACTURER} ${Build.MODEL} Android ${Build.VERSION.RELEASE} (${Build.VERSION.SDK_INT})"

    @JvmStatic
    fun getProcessName(context: Context?): String? {
        val manager = (context ?: context()).getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        val pid = Process.myPid()
        return manager?.runningAppProcesses?.firstOrNull { it.pid == pid }?.processName
    }

    @JvmStatic
    fun formatTime(timeMillis: Long): String =
        SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(timeMillis))

    @JvmStatic
    fun isUrl(text: String?): Boolean = !text.isNullOrEmpty() && URLUtil.isNetworkUrl(text)

    @JvmStatic
    fun copyToClipboard(context: Context?, text: CharSequence?) {
        val manager = (context ?: context()).getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return
        manager.setPrimaryClip(ClipData.newPlainText("text", text ?: ""))
    }
}
