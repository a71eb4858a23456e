package unnamed

/** The top presenter of a screen. */
class RootPresenter : BasePresenter()
