package unnamed

/**
 * How the app was launched for the splash ad: 0 a cold start that has a page to go on to, 1 a
 * return from the background, where the splash only covers the page already open. This build has
 * no ad SDK to show a splash on a return, so every launch counts as a cold start.
 */
object LaunchTypeProvider {
    @JvmStatic
    fun getLaunchType(): Int = 0
}
