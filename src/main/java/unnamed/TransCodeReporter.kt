/*
 * Turns transcode state reports into analytics events, one event name per state. Each event
 * carries the device id, the task id and the id object's string form. Reports with a null id are
 * dropped.
 */
package unnamed

import com.kwai.videoeditor.transcode.ITransCodeReport
import com.kwai.videoeditor.transcode.ITransCodeReport.TransCodeState
import com.kwai.videoeditor.transcode.TransCodeInfo

import java.util.HashMap

class TransCodeReporter : ITransCodeReport {
    override fun transCodeReport(
        state: TransCodeState,
        id: TransCodeTaskId?,
        info: TransCodeInfo?
    ) {
        id?.let {
            val map = HashMap<String, String>().also {
                it["deviceId"] = AndroidUtil.getDeviceId()
                it["transcode_id"] = id.id
                it["info"] = id.toString()
            }
            when (state) {
                TransCodeState.START -> Analytics.logEvent("mv_transcode_start", map)
                TransCodeState.FINISH -> {
                    // On finish, records whether the output file exists. With a null info or path
                    // the key is left out, and the event is still logged.
                    info?.path?.let {
                        map["is_file_exist"] = MediaFileUtils.isFileExist(it).toString()
                    }
                    Analytics.logEvent("mv_transcode_success", map)
                }
                TransCodeState.CANCEL -> Analytics.logEvent("mv_transcode_cancel", map)
                TransCodeState.ERROR -> Analytics.logEvent("mv_transcode_error", map)
            }
        }
    }
}
