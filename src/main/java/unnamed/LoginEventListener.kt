package unnamed

/** Told when the signed-in state changes. */
interface LoginEventListener {
    fun onLoginChanged(loggedIn: Boolean) {}
}
