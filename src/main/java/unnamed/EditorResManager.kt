package unnamed

import android.content.Context
import java.io.File

/**
 * The app's working folders, all under the app's external files folder (internal files folder
 * when there is none). Each getter creates its folder on first use.
 */
object EditorResManager {
    private const val RES_VERSION_FILE = "res_version"

    private fun context(): Context = AppContext.getContext()

    private fun dir(vararg parts: String): String {
        var file = context().getExternalFilesDir(null) ?: context().filesDir
        for (part in parts) {
            file = File(file, part)
        }
        if (!file.exists()) {
            file.mkdirs()
        }
        return file.absolutePath
    }

    @JvmStatic fun getAppPath(): String = dir()
    @JvmStatic fun getResourceRootPath(): String = dir("resource")
    @JvmStatic fun getResDir(): String = dir("res")
    /** A file URL of the bundled resource [name] in [getResDir]. */
    @JvmStatic fun getResUrl(name: String): String = File(getResDir(), name).toURI().toString()
    @JvmStatic fun getResourceObj(): String = dir("resource", "obj")
    @JvmStatic fun getMusicResPath(): String = dir("resource", "music")
    @JvmStatic fun getYlabDirPath(): String = dir("resource", "ylab")
    @JvmStatic fun getFontDir(): String = dir("resource", "font")
    @JvmStatic fun getLegacyFontDir(): String = dir("font")
    @JvmStatic fun getTrackDefaultPath(): String = dir("resource", "track_default")
    @JvmStatic fun getTextThumbnailBgPath(): String = dir("resource", "text_thumbnail_bg")
    @JvmStatic fun getUnzipRoot(): String = dir("unzip")
    @JvmStatic fun getZipDir(): String = dir("zip")
    @JvmStatic fun getCachePath(): String = dir("cache")
    @JvmStatic fun getPictureCacheDir(): String = dir("cache", "picture")
    @JvmStatic fun getResourceStickerCrop(): String = dir("cache", "sticker_crop")
    @JvmStatic fun getTransCodeDir(): String = dir("cache", "transcode")
    @JvmStatic fun getTempDir(): String = dir("temp")
    @JvmStatic fun getVideoDir(): String = dir("video")
    @JvmStatic fun getShootDir(): String = dir("shoot")
    @JvmStatic fun getCoverDir(): String = dir("cover")
    @JvmStatic fun getExportDir(): String = dir("export")
    @JvmStatic fun getDraftDir(): String = dir("draft")
    @JvmStatic fun getLogPath(): String = dir("log")
    @JvmStatic val subtitleDir: String get() = dir("subtitle")

    /**
     * The copied SDK resources carry the app version that copied them; another version copies
     * them again.
     */
    @JvmStatic
    fun isResourceUpdateNeeded(): Boolean {
        val versionFile = File(getResourceRootPath(), RES_VERSION_FILE)
        return !versionFile.exists() || versionFile.readText() != currentVersionCode().toString()
    }

    @JvmStatic
    fun markResourceUpdated() {
        File(getResourceRootPath(), RES_VERSION_FILE).writeText(currentVersionCode().toString())
    }

    /** Whether the unzipped MV template carries a tail segment (a "tail" folder beside its resources). */
    @JvmStatic
    fun hasTailSegment(mvId: String): Boolean = mvId.isNotEmpty() && File(File(getUnzipRoot(), mvId), "tail").exists()

    @JvmStatic
    fun currentVersionCode(): Long {
        val info = context().packageManager.getPackageInfo(context().packageName, 0)
        return info.longVersionCode
    }
}
