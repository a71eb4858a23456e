package unnamed

import java.io.Serializable

/** A recently used text style, shown in the "recent" row of a text panel. */
open class TextRecentlyBean : Serializable {
    var id: String? = null
    var iconUrl: String? = null
}
