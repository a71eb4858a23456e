/*
 * One shared registry instance; each listener is added at most once and is told in the order it
 * was added.
 */
package unnamed

import java.util.concurrent.CopyOnWriteArrayList

/** Holds the listeners that PassportManager tells about sign-in and sign-out. */
class LoginEventRegistry private constructor() {
    private val listeners = CopyOnWriteArrayList<LoginEventListener>()

    fun addListener(listener: LoginEventListener) {
        // A listener that is already present is not added again.
        listeners.addIfAbsent(listener)
    }

    fun notifyLoginChanged(loggedIn: Boolean) {
        // Iterates over a snapshot, so listeners added or removed during this call do not affect
        // this round.
        listeners.forEach { it.onLoginChanged(loggedIn) }
    }

    companion object {
        private val instance = LoginEventRegistry()

        @JvmStatic
        fun getInstance(): LoginEventRegistry = instance
    }
}
