/*
 * Keeps the whole list in one JSON file: save reads it, drops the entry with a matching encryptId,
 * appends the new one and rewrites the file.
 */
package unnamed

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.kwai.videoeditor.mvpModel.entity.music.HistoryMusicEntity
import java.io.File

/** The history music list, kept as JSON beside the resources; a save replaces the entry with the same id. */
object HistoryMusicStore {
    private const val FILE_NAME = "history_music.json"
    private val gson = Gson()

    private fun file(): File = File(MediaFileUtils.joinPath(EditorResManager.getResDir(), FILE_NAME))

    /**
     * Both methods lock this object, so a save's read and rewrite cannot interleave with another
     * call on it.
     */
    @Synchronized
    fun loadAll(): List<HistoryMusicEntity> {
        val file = file()
        if (!file.exists()) {
            return emptyList()
        }
        return try {
            val type = object : TypeToken<List<HistoryMusicEntity>>() {}.type
            gson.fromJson<List<HistoryMusicEntity>>(file.readText(), type) ?: emptyList()
        } catch (e: Exception) {
            Logger2.w("HistoryMusicStore", "unreadable history list: ${e.message}")
            emptyList()
        }
    }

    @Synchronized
    fun save(entity: HistoryMusicEntity) {
        // The saved entry moves to the end: with A, B, C stored, saving B gives A, C, B.
        val list = loadAll().filter { it.encryptId != entity.encryptId }.toMutableList()
        list.add(entity)
        file().writeText(gson.toJson(list))
    }
}
