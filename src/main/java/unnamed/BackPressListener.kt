package unnamed

/** Gets a back press first; returns true when it has handled it. */
interface BackPressListener {
    fun onBackPressed(): Boolean
}

interface BackPressListenerRegistry {
    fun addListener(listener: BackPressListener)

    fun removeListener(listener: BackPressListener)
}
