package unnamed

import com.kwai.video.editorsdk2.ExportTask

/**
 * Reports a step of an export task (1 start, 6 progress, 7 finish, 8 error, 9 cancel) with the
 * memory samples gathered since the last report.
 */
object ExportTaskReporter {
    fun report(records: List<String>, step: Int, exportTask: ExportTask, cost: Long?, videoProject: VideoProject, isStart: Boolean) {
        val params = HashMap<String, String>()
        params["step"] = step.toString()
        params["task"] = exportTask.hashCode().toString()
        params["project_id"] = videoProject.getTimestamp().toString()
        params["is_start"] = isStart.toString()
        params["memory_kb"] = synchronized(records) { records.joinToString(",") }
        if (cost != null) {
            params["cost"] = cost.toString()
        }
        exportTask.error?.let { params["error_code"] = it.code.toString() }
        Analytics.report("export_task_record", params)
    }
}
