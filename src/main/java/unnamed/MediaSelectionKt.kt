/*
 * Extension helpers on MediaSelector that read, add and remove selected media, matching by path
 * rather than object identity; a null selection reads as empty or not found.
 */
package unnamed

import com.kwai.videoeditor.mvpModel.entity.gallery.Media
import com.kwai.videoeditor.mvpModel.entity.gallery.fromSelectableData

fun MediaSelector.getAllMedia(): ArrayList<Media> {
    return getSelectedItems()?.map {
        // Items that are not Media are converted through fromSelectableData, so the list holds
        // only Media.
        if (it is Media) it else it.fromSelectableData()
    }?.toCollection(arrayListOf()) ?: arrayListOf()
}


fun MediaSelector.addMedia(media: Media) {
    if (findItemByPath(media.path) == null) {
        changeSelectItem(media)
    }
}

fun MediaSelector.removeMedia(media: Media) {
    findItemByPath(media.path)?.let {
        // Deselects the stored item with that path, not the passed object.
        deselect(it)
    }
}


fun MediaSelector.findItemByPath(path: String): Media2? {
    return getSelectedItems()?.find { it.path == path }
}

fun MediaSelector.getPickedItemTag(media: Media): Int? {
    val target = getSelectedItems()?.find {
        it.path == media.path
    }
    return target?.let { indexOf(it) }
}
