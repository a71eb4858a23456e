package unnamed

/** The export in progress, as the killed-export report sees it. */
interface ExportHelper {
    /** The id of the project being exported. */
    fun projectId(): String?
}
