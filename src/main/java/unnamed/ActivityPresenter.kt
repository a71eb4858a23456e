package unnamed

/**
 * Marker for the presenter type a BaseActivity or BaseFragment is parameterized with.
 */
interface ActivityPresenter
