package unnamed

/** When the user asked for playback, for the player's start-up statistics. */
class PlayerClickInfo {
    @JvmField
    var mClickTime: Long = 0L
}
