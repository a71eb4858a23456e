package unnamed

/** The switch for measuring launches when LaunchModeConfig leaves it to the switch. */
abstract class StartupSwitch {
    companion object {
        fun isEnabled(): Boolean = true
    }
}
