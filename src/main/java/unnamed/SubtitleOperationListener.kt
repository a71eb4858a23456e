package unnamed

/** Told of the gestures on a selected text's frame on the preview. */
interface SubtitleOperationListener {
    /** The frame was scaled by [scale] and turned by [rotation] degrees since the drag began. */
    fun onMove(scale: Float, rotation: Float)

    fun onMoveReset()

    fun onDragStart()

    fun onEdit()

    fun onAction()

    fun onSelect()

    /** The frame moved; its operation value holds where it is now. */
    fun onMoveUpdate()

    fun onMoveFinished()
}
