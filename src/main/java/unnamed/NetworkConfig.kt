package unnamed

/**
 * Network settings the SDKs read. [baseUrl] is the one setting every API base URL comes from: the
 * server on this machine, port from the system property "videoeditor.server.port" or the
 * environment variable VIDEOEDITOR_SERVER_PORT, else 8787.
 */
interface NetworkConfig {
    fun getToken(): String

    fun isStaging(): Boolean

    companion object {
        const val PORT_PROPERTY = "videoeditor.server.port"
        const val PORT_ENV = "VIDEOEDITOR_SERVER_PORT"
        const val DEFAULT_PORT = 8787

        @JvmStatic
        val baseUrl: String
            get() {
                val port = System.getProperty(PORT_PROPERTY) ?: System.getenv(PORT_ENV) ?: DEFAULT_PORT.toString()
                return "http://127.0.0.1:$port/"
            }
    }
}
