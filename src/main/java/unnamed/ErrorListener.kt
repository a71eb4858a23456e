package unnamed

/**
 * Player callbacks; a listener overrides the ones it needs.
 */
interface ErrorListener {
    fun onError(what: Int, extra: Int) {}

    fun onPrepared() {}

    fun onInfo(what: Int, extra: Int) {}

    fun onStatusChanged(status: Int) {}

    fun onVideoSizeChanged(width: Int, height: Int, sarNum: Int, sarDen: Int) {}
}
