package unnamed

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File

/**
 * The voice changer's choices, read once from the sound-change resource ("sound_change.json" in
 * the resource folder the SDK resources are copied to: a list of audioChangeType/title/resId). Without that file there is no
 * choice but the original sound.
 */
class SoundChangeDataManager {
    class Item(val audioChangeType: Int, val title: String, val resId: Int)

    val soundChangeEntityList: List<Item> by lazy { load() }

    fun getSoundChangeEntities(): List<Item> = soundChangeEntityList

    private fun load(): List<Item> {
        return try {
            val file = File(MediaFileUtils.joinPath(EditorResManager.getResourceRootPath(), FILE_NAME))
            if (!file.exists()) {
                return emptyList()
            }
            val type = object : TypeToken<List<Item>>() {}.type
            Gson().fromJson<List<Item>>(file.readText(), type) ?: emptyList()
        } catch (e: Exception) {
            Logger2.w("SoundChangeDataManager", "unreadable $FILE_NAME: ${e.message}")
            emptyList()
        }
    }

    companion object {
        private const val FILE_NAME = "sound_change.json"
    }
}
