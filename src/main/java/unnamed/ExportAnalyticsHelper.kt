/*
 * onStart stamps the info with the monotonic clock, and buildParams adds the elapsed time as cost
 * only if that stamp is set. Error params add the reason and the task's error text on top of the
 * usual ones.
 */
package unnamed

import android.os.SystemClock
import com.kwai.video.editorsdk2.ExportTask
import com.kwai.video.editorsdk2.model.nano.EditorSdk2

/** The parameters of the export events: the output's size and rate and the exported project. */
object ExportAnalyticsHelper {
    fun onStart(info: ExportEventInfo) {
        info.startTime = SystemClock.elapsedRealtime()
    }

    fun buildParams(options: EditorSdk2.ExportOptions?, info: ExportEventInfo): Map<String, String> {
        val params = HashMap(info.toParams())
        options?.let {
            params["width"] = it.width.toString()
            params["height"] = it.height.toString()
            params["fps"] = it.videoFrameRate?.num.toString()
        }
        // For example, a start at 1000 ms and a build at 1250 ms give a cost of 250.
        if (info.startTime > 0) {
            params["cost"] = (SystemClock.elapsedRealtime() - info.startTime).toString()
        }
        return params
    }

    fun buildErrorParams(task: ExportTask, info: ExportEventInfo, options: EditorSdk2.ExportOptions, reason: String): Map<String, String> =
        buildParams(options, info) + mapOf("reason" to reason, "error" to task.error?.toString().orEmpty())
}
