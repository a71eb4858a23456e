package unnamed

/** What the camera screen does while the user sets where the chosen music starts. */
interface MusicController {
    fun setEditingMusic(editing: Boolean)

    fun pausePreview()

    fun resumePreview()
}
