/*
 * Each method builds a map of string fields, tagged with the task and template ids, and passes it
 * to Analytics.report under its own event name; numbers and flags go in through toString.
 */
package unnamed

import com.kwai.videoeditor.cloudtask.task.CloudTransCodeTask
import com.kwai.videoeditor.common.entity.TransCodeStatus
import com.kwai.videoeditor.common.entity.cloud.CloudItemEntity
import java.io.File

/** Reports each step of a cloud effect task (cache hits, effect generation, polling, download, outcome) as analytics events. */
object CloudTaskReporter {
    /**
     * cached_count is how many cached paths were found and count is how many items the task has,
     * so 2 cached of 5 items gives "2" and "5".
     */
    fun reportCacheHit(taskId: String, templateId: String, cost: Int, hit: Boolean, cachedPaths: List<String>, items: List<CloudItemEntity>) =
        Analytics.report("cloud_task_cache_hit", mapOf("task_id" to taskId, "template_id" to templateId, "cost" to cost.toString(),
            "hit" to hit.toString(), "cached_count" to cachedPaths.size.toString(), "count" to items.size.toString()))

    fun reportEffectGenerated(taskId: String, costTime: Long, count: Int, templateId: String) =
        Analytics.report("cloud_task_effect_generated", mapOf("task_id" to taskId, "template_id" to templateId,
            "cost" to costTime.toString(), "count" to count.toString()))

    /**
     * The render ids go in as one comma-joined value, so renders a and b give "a,b".
     */
    fun reportPollingFinish(taskId: String, templateId: String, costTime: Long, renders: List<CloudTransCodeTask.RenderEntity>) =
        Analytics.report("cloud_task_polling_finish", mapOf("task_id" to taskId, "template_id" to templateId,
            "cost" to costTime.toString(), "render_ids" to renders.joinToString(",") { it.renderId }))

    /**
     * With no result file the file field is null rather than a path.
     */
    fun reportDownloadSuccess(taskId: String, templateId: String, costTime: Long, resultFile: File?, totalSize: Long, effectType: String) =
        Analytics.report("cloud_task_download_success", mapOf("task_id" to taskId, "template_id" to templateId,
            "cost" to costTime.toString(), "file" to resultFile?.path, "size" to totalSize.toString(), "effect_type" to effectType))

    /**
     * Sends the status code, failed code and failed reason taken from status; the reason goes in
     * as it stands.
     */
    fun reportStatus(taskId: String, templateId: String, time: Long, items: List<CloudItemEntity>, status: TransCodeStatus) =
        Analytics.report("cloud_task_status", mapOf("task_id" to taskId, "template_id" to templateId, "time" to time.toString(),
            "count" to items.size.toString(), "status" to status.status.toString(), "failed_code" to status.failedCode.toString(),
            "failed_reason" to status.failedReason))

    /**
     * duration is reported as given; no unit is applied here.
     */
    fun reportCancel(taskId: String, templateId: String, duration: Long, items: List<CloudItemEntity>) =
        Analytics.report("cloud_task_cancel", mapOf("task_id" to taskId, "template_id" to templateId,
            "duration" to duration.toString(), "count" to items.size.toString()))
}
