package unnamed

/** Told when a sound row's playing effect has run out. */
interface MusicEffectedViewListener {
    fun setDownloading()
}
