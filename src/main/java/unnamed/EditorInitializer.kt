package unnamed

/** Sets up the editor SDK base and gives it the app's network settings. */
class EditorInitializer private constructor() {
    val networkConfig: NetworkConfig = AppNetworkConfig()

    var initialized = false
        private set

    /** Loads the editor SDK's native library, which its static calls (e.g. the SDK version) need. */
    fun initialize() {
        LibraryLoaderListener.loadLibrary("ksvideorendersdkjni")
        initialized = true
    }

    /** The logged-in user's token, as AutoLoginModule stored it; the production server. */
    private class AppNetworkConfig : NetworkConfig {
        override fun getToken(): String = PreferenceStore(AppContext.getContext()).getString("sp_key_user_token", "")

        override fun isStaging(): Boolean = false
    }

    companion object {
        private val instance = EditorInitializer()

        fun get(): EditorInitializer = instance
    }
}
