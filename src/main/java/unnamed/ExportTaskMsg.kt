package unnamed

/** What is kept of a running export so that one killed with the process can be reported later. */
data class ExportTaskMsg(
    var projectId: String = "",
    var progress: Int = -1,
    var exportTimeCost: Long = -1,
    var duration: Double = -1.0,
    var atBackground: String = "false"
)
