package unnamed

import java.io.Serializable

/** A flower-word (decorated text) style of the flower-word list; viewType tells the list how to show it. */
open class FlowerWord : EffectItem(), Serializable {
    var type: String? = null
    /** Id of the category the style belongs to; a "more" entry (viewType 4) leads to that category's tab. */
    var classificationId: String? = null
    var isWebp: Boolean = false
}
