// Stand-in for the vendor's Azeroth middleware base, which is not served: keeps the config provider and the config callbacks; no config server sends configs.
package unnamed

class Azeroth private constructor() {
    private var configProvider: EditorConfigProvider? = null

    val registry = Registry()

    fun setConfigProvider(provider: EditorConfigProvider) {
        configProvider = provider
    }

    class Registry {
        private val callbacks = HashMap<String, ConfigCallback>()

        fun register(name: String, callback: ConfigCallback) {
            callbacks[name] = callback
        }
    }

    companion object {
        private val instance = Azeroth()

        fun get(): Azeroth = instance
    }
}
