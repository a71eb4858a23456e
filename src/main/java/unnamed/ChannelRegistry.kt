package unnamed

/** Handlers of the Flutter channels, by channel name; a later registration replaces an earlier one. */
object ChannelRegistry {
    private val handlers = HashMap<String, Any>()

    fun register(channelName: String, handler: Any) {
        handlers[channelName] = handler
    }
}
