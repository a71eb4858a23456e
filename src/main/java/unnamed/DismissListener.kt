package unnamed

/** A dialog that its presenters can ask to close. */
interface DismissListener {
    fun requestDismiss()
}
