package unnamed

/** A pick item holder that shows selection and download progress (-1 = failed, 100 = done). */
interface ProgressHolder<T : ResourceItem> {
    fun bind(xh: ResourceItem)

    fun updateProgress(f: Float, t: T)
}
