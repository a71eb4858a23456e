package unnamed

object DownloadUrlUtils {
    /** Conversion type 1 installs an app from an APK. */
    @JvmStatic
    fun isApkConversion(conversionType: Int): Boolean = conversionType == 1

    /** The URL a download task is kept under. */
    @JvmStatic
    fun buildTaskUrl(url: String?): String = url?.trim() ?: ""
}
