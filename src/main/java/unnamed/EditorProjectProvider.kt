package unnamed

/** The project open in the editor, for views that draw parts of it; null when none is open. */
object EditorProjectProvider {
    @Volatile
    private var project: VideoProject? = null

    @JvmStatic
    fun setCurrentProject(project: VideoProject?) {
        this.project = project
    }

    @JvmStatic
    fun currentProject(): VideoProject? = project
}
