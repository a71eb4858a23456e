package unnamed

/**
 * The layout an editor dialog inflates and the presenter that drives it.
 */
class EditorDialogConfig(val layoutId: Int, val presenter: BasePresenter)
