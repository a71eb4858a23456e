package unnamed

/** Told when a batch edit of the editor begins and when it ends. */
interface EditorCallback {
    fun onBegin()

    fun onEnd()
}
