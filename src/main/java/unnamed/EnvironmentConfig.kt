package unnamed

/** Whether the app talks to the staging environment; off unless a debug setting turns it on. */
object EnvironmentConfig {
    @JvmStatic
    var isStaging: Boolean = false
}
