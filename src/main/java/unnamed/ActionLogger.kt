package unnamed

import com.kuaishou.proto.reco.`CommonRecoClientLog$ActionType` as ActionType
import com.kwai.videoeditor.vega.model.TemplateData

/**
 * Logs what the user does with a recommended template, as the recommendation log's action types.
 */
object ActionLogger {
    val instance: ActionLogger
        get() = this

    fun logAction(data: TemplateData?, actionType: ActionType, params: Map<String, Any?> = emptyMap()) {
        Analytics.logEvent("reco_action", params + mapOf(
            "action_type" to actionType.number,
            "photo_id" to data?.id,
            "request_id" to data?.requestId
        ))
    }

    fun log(data: TemplateData?, actionType: ActionType) = logAction(data, actionType)

    fun logActionShow(data: TemplateData?, position: Int) =
        logAction(data, ActionType.ACT_SHOW, mapOf("position" to position))

    fun logProgress(data: TemplateData?, duration: Long) =
        logAction(data, ActionType.ACT_WATCH_TIME, mapOf("duration" to duration))
}
