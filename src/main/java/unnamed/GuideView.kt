package unnamed

/** A guide overlay that can be put on screen and taken off again. */
interface GuideView {
    fun show()
    fun dismiss()
}
