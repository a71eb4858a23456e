package unnamed

import com.kwai.video.editorsdk2.PreviewPlayer

/** Editor reports: player events carry the page and the player's position; exits and clicks carry their params. */
object ReportManager {
    @JvmStatic
    fun reportPlayerEvent(type: String, player: PreviewPlayer, params: Map<String, String>, page: String) {
        val all = HashMap(params)
        all["type"] = type
        all["page"] = page
        all["play_time"] = player.currentTime.toString()
        all["duration"] = player.duration.toString()
        Analytics.logEvent("player_event", all)
    }

    @JvmStatic
    fun reportExit(params: MutableMap<String, String>) = Analytics.logEvent("edit_exit", params)

    @JvmStatic
    fun reportClick(params: MutableMap<String, String>) = Analytics.logEvent("edit_click", params)
}
