/*
 * Filters QMedia items by folder path and by a media-type selector.
 */
package unnamed

import com.velbeno.gifshow.models.QMedia
import java.io.File

object MediaPathMatcher {
    fun matchesFolder(item: QMedia, s: String?): Boolean {
        // A null or empty folder matches every item. Otherwise the item path must contain the
        // folder, and the folder must contain the item's parent directory.
        val folder = s?.ifEmpty { null } ?: return true
        return item.path.contains(folder) && folder.contains(File(item.path).parent)
    }

    fun matchesMediaType(item: QMedia, i: Int): Boolean =
        when (i) {
            // Selector 0 keeps types 1 and 2, selector 1 keeps type 0, and selector 2 keeps
            // everything.
            0 -> item.type == 1 || item.type == 2
            1 -> item.type == 0
            2 -> true
            else -> false
        }
}
