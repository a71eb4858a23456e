/*
 * Turns transcode info and status into a string map and sends it to EventTracker under the given
 * action. A null argument just leaves its keys out, so two nulls still send the event with an
 * empty map.
 */
package unnamed

import com.kwai.videoeditor.common.entity.BaseTransCodeInfo
import com.kwai.videoeditor.common.entity.TransCodeStatus
import com.kwai.videoeditor.common.entity.cloud.CloudTransCodeInfo
import com.kwai.videoeditor.common.entity.render.RenderTransCodeInfo

object TransCodeEventReporter {

    fun reportTransCode(action:String, transCodeInfo: BaseTransCodeInfo?, transCodeStatus: TransCodeStatus?) {
        val paramMap = buildTransCodeParams(transCodeInfo, transCodeStatus)
        EventTracker.report(action, paramMap)
    }

    fun buildTransCodeParams(transCodeInfo: BaseTransCodeInfo?, transCodeStatus: TransCodeStatus?): HashMap<String, String> {
        val params: HashMap<String, String> = HashMap()
        transCodeInfo?.let {
            // Any subclass other than the render and cloud ones is labelled "unknown".
            val type =  when (transCodeInfo) {
                is RenderTransCodeInfo -> {
                    "render_transcode"
                }
                is CloudTransCodeInfo -> {
                    "cloud_transcode"
                }
                else -> {
                    "unknown"
                }
            }
            params.put("trans_code_info_type", type)
        }

        transCodeStatus?.let {
            // Duration as end minus start, e.g. start 1000 and end 3500 give "2500".
            val costTime = (transCodeStatus.transCodeEndTime - transCodeStatus.transCodeStartTime).toString()
            val failCode = transCodeStatus.failedCode.toString()
            // A null reason is sent as an empty string, so every key in this block is present
            // whenever a status is given.
            val failMsg = transCodeStatus.failedReason ?: ""
            val progress = transCodeStatus.processingProgress.toString()
            val status = transCodeStatus.status.toString()

            params.put("trans_code_cost_time", costTime)
            params.put("trans_code_code", failCode)
            params.put("trans_code_msg", failMsg)
            params.put("trans_code_progress", progress)
            params.put("trans_code_status", status)
        }

        return params
    }
}
