package unnamed

import com.kwai.video.editorsdk2.PreviewPlayer

/**
 * Watches the preview players of the app: players leave it with detach, and a player's error is
 * reported with the page it happened on.
 */
object PlayerMonitor {
    private const val TAG = "PlayerMonitor"

    private val players = HashSet<PreviewPlayer>()

    val instance: PlayerMonitor
        get() = this

    fun detach(player: PreviewPlayer) {
        players.remove(player)
    }

    fun report(pageUrl: String, player: PreviewPlayer, params: Map<String, String>, pageName: String, isError: Boolean) {
        val info = HashMap(params)
        info["page_url"] = pageUrl
        info["page_name"] = pageName
        info["error"] = player.getError()?.toString() ?: ""
        if (isError) {
            Logger2.error(TAG, info)
        } else {
            Logger2.info(TAG, info)
        }
    }
}
