package unnamed

/** The ad SDK this app speaks to. */
object SdkInfo {
    const val version = "1.0.0"
}
