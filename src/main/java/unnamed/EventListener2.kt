package unnamed

/** Player events by message id (701 buffering started, 702 buffering ended ...). */
interface EventListener2 {
    fun onEvent(msgId: Int, extra: Int) {}
}
