package unnamed

/** The app's deep-link scheme (kwaiying://...), as the manifest declares it. */
object SchemeConstants {
    const val SCHEME = "kwaiying"
}

object RouterConstants {
    const val SCHEME = SchemeConstants.SCHEME
}
