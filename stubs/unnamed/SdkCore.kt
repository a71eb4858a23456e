// Stand-in for the Facebook SDK's FacebookSdk switches (short names), which are not served in a usable form: it only keeps the flags.
package unnamed

object SdkCore {
    @Volatile
    var autoInitEnabled = false
        private set

    @Volatile
    var initialized = false
        private set

    /** Sets auto-init. */
    @JvmStatic
    fun a(enabled: Boolean) {
        autoInitEnabled = enabled
    }

    /** Completes the initialisation. */
    @JvmStatic
    fun c() {
        initialized = true
    }
}
