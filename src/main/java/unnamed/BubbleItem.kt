package unnamed

/**
 * A bubble waiting to be shown on the home. [builder] describes it; [dismiss] hands it on to be
 * shown and takes it out of the waiting line.
 */
class BubbleItem(val id: String, val builder: Any?, private val pinned: Boolean = false, private val onDismiss: () -> Unit = {}) {
    fun isPinned(): Boolean = pinned

    fun dismiss() = onDismiss()

    override fun toString(): String = "BubbleItem($id)"
}
