/*
 * One shared instance passes album-load states to registered listeners; the copy-on-write list
 * lets a listener unregister during a post without breaking the loop.
 */
package unnamed

import java.util.concurrent.CopyOnWriteArrayList

/** Tells the registered listeners when the album has loaded its media. */
class AlbumEventBus private constructor() {
    private val listeners = CopyOnWriteArrayList<OnAlbumLoadListener>()

    fun register(listener: OnAlbumLoadListener) {
        // addIfAbsent stops a listener registered twice from being told twice.
        listeners.addIfAbsent(listener)
    }

    fun unregister(listener: OnAlbumLoadListener) {
        listeners.remove(listener)
    }

    fun postAlbumLoad(state: Int) {
        listeners.forEach { it.onAlbumLoad(state) }
    }

    companion object {
        private val instance = AlbumEventBus()

        @JvmStatic
        fun getInstance(): AlbumEventBus = instance
    }
}
