/*
 * Logs every event it receives. Click events are also routed by their action string clickEvent.e.c
 * to StartCreateActivity.launcher, and one action reports a duration to Analytics. Actions that
 * are not listed are only logged.
 */
package unnamed

import com.kuaishou.client.log.stat.packages.nano.ClientStat
import com.kwai.videoeditor.activity.StartCreateActivity
import org.json.JSONException
import org.json.JSONObject

class KwaiCustomLogger : da8 {

  companion object {
    private val TAG = KwaiCustomLogger::class.java.simpleName
  }
  override fun a(key: String, value: String) {
    Logger.i(TAG, "CustomEvent key:$key value:$value")
  }

  override fun a(clickEvent: rx2) {
    Logger.i(TAG, "ClickEvent $clickEvent")
      // For openPicker, the first flag selects picture over video and the second marks a cancel.
      // The index is clickEvent.e.b plus one, so 0 becomes 1.
      when(clickEvent.e.c) {
        "pick_video" -> StartCreateActivity.launcher.openPicker(false, false, clickEvent.e.b + 1)
        "cancel_video" -> StartCreateActivity.launcher.openPicker(false, true, clickEvent.e.b + 1)
        "click_picture_tab" -> StartCreateActivity.launcher.switchTab(true)
        "click_video_tab" -> StartCreateActivity.launcher.switchTab(false)
        "cancel_picture" -> StartCreateActivity.launcher.openPicker(true, true, clickEvent.e.b + 1)
        "pick_picture" -> StartCreateActivity.launcher.openPicker(true, false, clickEvent.e.b + 1)
        "preview_video" -> StartCreateActivity.launcher.setSavedTabIndex(clickEvent.e.b + 1)
        "select_mask_video" -> {
          // Stays 0 when the JSON in clickEvent.e.h lacks the field or is malformed, so the event
          // is still logged.
          var duration = 0L
          try {
            duration = JSONObject(clickEvent.e.h).getLong("duration")
          } catch (e: JSONException) {
            Logger.e(TAG, e)
          }
          // The duration is divided by 1000 with integer division; for example, 2500 becomes "2".
          Analytics.logEvent(
            "lab_watermark_import_outrange", mapOf("duration" to "${duration/1000}")
          )
        }
      }
  }

  override fun a(showEvent: gy2) {
    Logger.i(TAG, "ShowEvent $showEvent")
  }

  override fun a(statPackage: ClientStat.StatPackage) {
    Logger.d(TAG, "StatPackage $statPackage")
  }
}
