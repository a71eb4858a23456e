package unnamed

import com.kwai.video.editorsdk2.PreviewPlayer

/** Reports what happened to a preview player on a page, with where playback stood. */
object PreviewReporter {
    @JvmStatic
    fun reportPlayerEvent(playerType: String, player: PreviewPlayer?, params: Map<String, String>?, page: String) {
        val event = HashMap<String, String>()
        params?.let { event.putAll(it) }
        event["player_type"] = playerType
        event["page"] = page
        player?.let { event["current_time"] = it.getCurrentTime().toString() }
        Analytics.logEvent("preview_player_event", event)
    }
}
