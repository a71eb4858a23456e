package unnamed

/** A view that shows export progress in percent (0..100). */
interface ProgressView {
    fun setProgress(progress: Float, animate: Boolean = false)
}
