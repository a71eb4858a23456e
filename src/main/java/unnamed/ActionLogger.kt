package unnamed

import com.kuaishou.proto.reco.`CommonRecoClientLog$ActionLog` as ActionLog
import com.kuaishou.proto.reco.`CommonRecoClientLog$ActionType` as ActionType
import com.kuaishou.proto.reco.`CommonRecoClientLog$RecoReportEvent` as RecoReportEvent
import com.kwai.videoeditor.vega.model.TemplateData

/**
 * Logs what the user does with a recommended template as a reco report event carrying its action
 * log: the feed request's id, the page, the template and the action type.
 */
object ActionLogger {
    val instance: ActionLogger
        get() = this

    fun logAction(data: TemplateData?, actionType: ActionType, params: Map<String, Any?> = emptyMap()) {
        val action = ActionLog.newBuilder()
            .setSessionId(data?.requestId ?: "")
            .setPageId(ExposureReporter.getPageId())
            .setItemId(data?.id ?: "")
            .setActType(actionType)
            .build()
        Analytics.logEvent("reco_event", params, RecoReportEvent.newBuilder().setAction(action).build())
    }

    fun log(data: TemplateData?, actionType: ActionType) = logAction(data, actionType)

    fun logActionShow(data: TemplateData?, position: Int) =
        logAction(data, ActionType.ACT_SHOW, mapOf("position" to position))

    fun logProgress(data: TemplateData?, duration: Long) =
        logAction(data, ActionType.ACT_WATCH_TIME, mapOf("duration" to duration))
}
