package unnamed

import java.io.Serializable

/** A flower-word (decorated text) style of the flower-word list; viewType tells the list how to show it. */
open class FlowerWord : EffectItem(), Serializable
