package unnamed

/**
 * Starts the native host of a Flutter route. Implementers override one of the two names; the other
 * hands on to it.
 */
interface ActivityLauncher {
    fun launch(url: String, type: Int): Unit = openPage(url, type)

    fun openPage(url: String, code: Int): Unit = launch(url, code)
}
