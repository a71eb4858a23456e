package unnamed

/** Project events (draft deleted, editor launched ...) go over the app-wide [EventBus]. */
object ProjectEventBus {
    @JvmStatic
    fun get(): EventBus = EventBus.getInstance()

    @JvmStatic
    fun getInstance(): EventBus = get()
}
