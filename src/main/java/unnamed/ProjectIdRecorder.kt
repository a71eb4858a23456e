package unnamed

/** The id of the project last handed to export, for the debug line on the export page. */
object ProjectIdRecorder {
    @Volatile
    private var projectId: Long = 0L

    @JvmStatic
    fun record(id: Long) {
        projectId = id
    }

    @JvmStatic
    fun currentProjectId(): String = projectId.toString()
}
