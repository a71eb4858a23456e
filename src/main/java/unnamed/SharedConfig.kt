package unnamed

/** The app's remote switches, as the export page reads them. */
object SharedConfig {
    @JvmStatic
    fun getInstance(): ConfigManager = ConfigManager.get()
}
