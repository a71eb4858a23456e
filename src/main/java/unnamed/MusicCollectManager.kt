package unnamed

import com.kwai.videoeditor.mvpModel.entity.music.MusicEntity

/** The songs the user has collected, by their string id, as last loaded from the favourites. */
object MusicCollectManager {
    private val collected = HashSet<String>()

    @Synchronized
    fun clear() = collected.clear()

    @Synchronized
    fun add(entity: MusicEntity) {
        entity.stringId?.let { collected.add(it) }
    }

    @Synchronized
    fun remove(entity: MusicEntity) {
        collected.remove(entity.stringId)
    }

    @Synchronized
    fun isCollected(entity: MusicEntity): Boolean = collected.contains(entity.stringId)
}
