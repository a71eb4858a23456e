package unnamed

/** Opens the native page that hosts a Flutter route. */
abstract class PageOpener {
    abstract fun openPage(url: String, requestCode: Int)
}
