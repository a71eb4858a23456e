package unnamed

import com.kwai.videoeditor.mvpModel.entity.gallery.Media

/** Posted on the RxBus when a material is marked or unmarked as a favourite. */
class FavoriteMediaEvent(val media: Media?, val isFavorite: Boolean)
