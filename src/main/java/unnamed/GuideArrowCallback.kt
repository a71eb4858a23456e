package unnamed

/** Asked whether an arrow guide may show, and told when it is gone. */
interface GuideArrowCallback {
    fun shouldShowArrow(): Boolean

    fun onGuideHidden()
}
