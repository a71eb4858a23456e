package unnamed

/** The app's deep-link schemes (kwaiying://..., and editorapp://... in the app's own links), as the manifest declares them. */
object SchemeConstants {
    const val SCHEME = "kwaiying"
    const val APP_SCHEME = "editorapp"
}

object RouterConstants {
    const val SCHEME = SchemeConstants.SCHEME
}
