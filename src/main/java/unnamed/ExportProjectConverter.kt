package unnamed

/** The facts of an export that are recorded with it. */
object ExportProjectConverter {
    fun convert(exportProject: ExportProject): HashMap<String, String> =
        ExportReporter.getProjectParams(exportProject.videoProject).apply {
            put("is_spark", exportProject.isSpark.toString())
        }
}
