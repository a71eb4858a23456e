package unnamed

/** Records which media files a saved draft uses, so that clearing resources keeps them. */
object ProjectResourceHelper {
    private const val KEY = "project_resources_"

    @JvmStatic
    fun update(project: VideoProject) {
        val paths = project.getTrackAssets().mapNotNull { it.path }.filter { it.isNotEmpty() }.distinct()
        PreferenceStore.getInstance().putString(KEY + project.getTimestamp(), paths.joinToString("\n"))
    }
}
