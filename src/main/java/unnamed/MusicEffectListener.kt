package unnamed

/** Told when a music row's playing effect has run its time. */
interface MusicEffectListener {
    fun onEffectEnd()
}
