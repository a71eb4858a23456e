package unnamed

/**
 * Which launches the start-up monitor measures: 0 none, 1 all, 2 as StartupSwitch says. No remote
 * config reaches this build, so every launch is measured.
 */
object LaunchModeConfig {
    fun getLaunchMode(): Int = 1
}
