package unnamed

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.kwai.videoeditor.kwai_favorite_plugin.entity.Material
import com.kwai.videoeditor.mvpModel.entity.music.MusicEntity
import io.reactivex.Observable
import java.io.File

/**
 * The user's favourite materials (songs), kept in a file of the app. A song becomes a material of
 * type [TYPE_MUSIC] with the song's id, name, hash and extension.
 */
object MaterialRepository {
    const val TYPE_MUSIC = 1
    private const val FILE_NAME = "favorite_materials.json"
    private val gson = Gson()

    private fun file(context: Context): File = File(context.filesDir, FILE_NAME)

    @Synchronized
    fun getFavoriteMaterials(context: Context): List<Material> {
        return try {
            readFavorites(context)
        } catch (e: Exception) {
            Logger2.w("MaterialRepository", "unreadable favourites: ${e.message}")
            emptyList()
        }
    }

    @Synchronized
    private fun readFavorites(context: Context): List<Material> {
        val file = file(context)
        if (!file.exists()) {
            return emptyList()
        }
        val type = object : TypeToken<List<Material>>() {}.type
        return gson.fromJson<List<Material>>(file.readText(), type)?.filter { it.favorite } ?: emptyList()
    }

    @Synchronized
    private fun save(context: Context, list: List<Material>) {
        file(context).writeText(gson.toJson(list))
    }

    /** Adds the song to the favourites; emits true once it is kept. */
    fun addFavorite(context: Context, entity: MusicEntity): Observable<Boolean> = Observable.fromCallable {
        synchronized(this) {
            val list = readFavorites(context).filter { it.id != entity.stringId }.toMutableList()
            list.add(Material(entity.stringId ?: "", TYPE_MUSIC, entity.hash, entity.ext, entity.name))
            save(context, list)
        }
        true
    }

    /** Removes the song from the favourites; emits true once it is gone. */
    fun removeFavorite(context: Context, entity: MusicEntity): Observable<Boolean> = Observable.fromCallable {
        synchronized(this) {
            save(context, readFavorites(context).filter { it.id != entity.stringId })
        }
        true
    }
}
