package unnamed

/** The parameters of a failure event: the task's id, where it came from, the project's id and the failure's reason; null ones are left out. */
object ReportParamsBuilder {
    @JvmStatic
    fun build(taskId: String?, taskFrom: String?, projectId: String?, reason: String): Map<String, String> {
        val params = HashMap<String, String>()
        taskId?.let { params["task_id"] = it }
        taskFrom?.let { params["task_from"] = it }
        projectId?.let { params["project_id"] = it }
        params["reason"] = reason
        return params
    }
}
