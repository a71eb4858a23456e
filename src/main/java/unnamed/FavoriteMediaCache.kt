package unnamed

import com.kwai.videoeditor.mvpModel.entity.gallery.Media

/** The user's favourite materials as last listed. */
object FavoriteMediaCache {
    private val medias = LinkedHashSet<Media>()

    @Synchronized
    fun clear() = medias.clear()

    @Synchronized
    fun add(media: Media) = medias.add(media)
}
