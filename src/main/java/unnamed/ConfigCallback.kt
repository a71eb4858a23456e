package unnamed

/** Receives a named config when it is delivered. */
interface ConfigCallback {
    fun onInit(config: String?)
}
