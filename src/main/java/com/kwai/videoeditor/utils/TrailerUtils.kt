package com.kwai.videoeditor.utils

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import com.kwai.videoeditor.mvpModel.entity.trailer.TrailerInfo
import java.io.File
import unnamed.AppContext

/**
 * The end trailer: which one is selected, the texts and icon the user set for it, and where its
 * files are. Trailer resources unzip to RESOURCE_UNZIP_DIR/trailer/<id>.
 */
object TrailerUtils {
    private const val KEY_SELECTED_ID = "selected_trailer_id"

    val reporter: Reporter
        get() = Reporter

    /** Analytics of the end trailer. */
    object Reporter {
        fun reportDelete(trailerId: String) = unnamed.Analytics.logEvent("trailer_delete", mapOf("trailer_id" to trailerId))
    }

    private val prefs: SharedPreferences
        get() = AppContext.getContext().getSharedPreferences("trailer", Context.MODE_PRIVATE)

    fun updateString(key: String, value: String) {
        prefs.edit().putString(key, value).apply()
    }

    fun updateBoolean(key: String, value: Boolean) {
        prefs.edit().putBoolean(key, value).apply()
    }

    fun saveSelectedTrailerId(id: String) {
        prefs.edit().putString(KEY_SELECTED_ID, id).apply()
    }

    fun setTrailerId(id: String) = saveSelectedTrailerId(id)

    private fun selectedTrailerId(): String = prefs.getString(KEY_SELECTED_ID, "-1") ?: "-1"

    fun isIconDeleted(): Boolean = prefs.getBoolean("trailed_delete_icon", false)

    /** The end trailer switch of the settings screen. */
    fun isTrailerEnabled(): Boolean = unnamed.ShareSettings().isTrailerEnabled()

    private fun trailerDir(id: String): File = File(AppContext.RESOURCE_UNZIP_DIR, "trailer" + File.separator + id)

    fun isTrailerReady(): Boolean = trailerDir(selectedTrailerId()).list()?.isNotEmpty() == true

    /** The folder of trailer [id], or of the selected trailer when [id] is null. */
    fun getTrailerLocalPath(id: String?): String = trailerDir(id ?: selectedTrailerId()).absolutePath

    fun getTrailerPath(trailerAssetPath: String): String =
        File(trailerDir(selectedTrailerId()), trailerAssetPath).absolutePath

    fun getTrailerResourcePath(trailerAssetPath: String): String =
        File(AppContext.RESOURCE_OBJ_DIR, "trailer" + File.separator + trailerAssetPath).absolutePath

    fun getTrailerCachePath(trailerAssetPath: String): String =
        File(AppContext.getContext().cacheDir, "trailer" + File.separator + trailerAssetPath).absolutePath

    fun getTrailerThumbPath(trailerAssetPath: String): String =
        File(AppContext.getContext().cacheDir, "trailer_thumb" + File.separator + trailerAssetPath).absolutePath

    fun isTrailerIconDelete(): Boolean = isIconDeleted()

    fun userHasSetTitle(): Boolean = !prefs.getString("trailed_title", "").isNullOrEmpty()

    fun userHasSetSubTitle(): Boolean = !prefs.getString("trailed_subtitle", "").isNullOrEmpty()

    /** The icon the user set for the trailer, or else the selected trailer's own icon file of that name. */
    fun getTrailerIconPath(iconName: String): String =
        prefs.getString("trailed_icon", "")?.takeIf { it.isNotEmpty() && File(it).exists() } ?: getTrailerPath(iconName)

    fun getTrailerImageFilePath(imageSession: String): String = getTrailerPath(imageSession)

    /** The icon the user set for the trailer, or else the icon file in the trailer folder [trailerDir]. */
    fun getIconPath(trailerDir: String): String =
        prefs.getString("trailed_icon", "")?.takeIf { it.isNotEmpty() && File(it).exists() } ?: File(trailerDir, ICON_FILE).absolutePath

    /** The size a picked trailer icon is cropped to (square). */
    fun getIconPickWidth(): Int = ICON_PICK_SIZE

    fun getIconPickHeight(): Int = ICON_PICK_SIZE

    /** The trailer text the user set under [key] ("trailed_title", "trailed_subtitle"). */
    fun getTextAsset(key: String): TextAsset = TextAsset(prefs.getString(key, "") ?: "")

    class TextAsset(val title: String)

    fun getTrailerTitlePath(text: String): String = textImagePath("title", text, TITLE_TEXT_SIZE)

    fun getTrailerSubtitlePath(text: String): String = textImagePath("subtitle", text, SUBTITLE_TEXT_SIZE)

    /** The text drawn in white on a clear PNG, made once per text in the trailer cache. */
    private fun textImagePath(kind: String, text: String, textSize: Float): String {
        val file = File(getTrailerCachePath("text"), kind + "_" + Integer.toHexString(text.hashCode()) + ".png")
        if (file.exists()) {
            return file.absolutePath
        }
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            this.textSize = textSize
        }
        val width = maxOf(1, Math.ceil(paint.measureText(text).toDouble()).toInt())
        val metrics = paint.fontMetrics
        val height = maxOf(1, Math.ceil((metrics.descent - metrics.ascent).toDouble()).toInt())
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        Canvas(bitmap).drawText(text, 0f, -metrics.ascent, paint)
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        bitmap.recycle()
        return file.absolutePath
    }

    private const val ICON_FILE = "icon.png"
    private const val ICON_PICK_SIZE = 256
    private const val TITLE_TEXT_SIZE = 64f
    private const val SUBTITLE_TEXT_SIZE = 40f

    fun getTrailerInfo(key: String): TrailerInfo = TrailerInfo(
        key,
        prefs.getString("trailed_title", "") ?: "",
        prefs.getString("trailed_subtitle", "") ?: "",
        prefs.getString("trailed_icon", "") ?: ""
    )
}
