// Stand-in for the vendor's ClipKit SDK, which is not served: nothing to start.
package unnamed

object ClipKitManager {
    var initialized = false
        private set

    fun initialize() {
        initialized = true
    }
}
