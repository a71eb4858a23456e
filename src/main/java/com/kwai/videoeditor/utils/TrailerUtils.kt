package com.kwai.videoeditor.utils

import android.content.Context
import android.content.SharedPreferences
import com.kwai.videoeditor.mvpModel.entity.trailer.TrailerInfo
import java.io.File
import unnamed.AppContext

/**
 * The end trailer: which one is selected, the texts and icon the user set for it, and where its
 * files are. Trailer resources unzip to RESOURCE_UNZIP_DIR/trailer/<id>.
 */
object TrailerUtils {
    private const val KEY_SELECTED_ID = "selected_trailer_id"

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

    fun getTrailerInfo(key: String): TrailerInfo = TrailerInfo(
        key,
        prefs.getString("trailed_title", "") ?: "",
        prefs.getString("trailed_subtitle", "") ?: "",
        prefs.getString("trailed_icon", "") ?: ""
    )
}
