package unnamed

/** Hears taps on a guide overlay; by default nothing happens. */
open class GuideListener {
    open fun onTouchTarget(view: GuideView) {}

    open fun onTouchOutside(view: GuideView) {}
}
