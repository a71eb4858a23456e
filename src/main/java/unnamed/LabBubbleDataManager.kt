package unnamed

import android.content.Context
import io.reactivex.Observable
import org.json.JSONObject

/**
 * The lab's latest message, shown on the home as a dot and a bubble. The message is kept under
 * "lab_message" in the app configuration (JSON: content, imageUrl, type, id); whether it was seen
 * and whether its bubble was shown are kept per message id.
 */
class LabBubbleDataManager {
    class LabMessage(
        val id: String,
        val content: String,
        val imageUrl: String?,
        val type: Int,
        val isNewMessage: Boolean,
        val hasShowBubble: Boolean
    )

    private var labMessage: LabMessage? = null

    private val prefs
        get() = AppContext.getContext().getSharedPreferences("lab_bubble", Context.MODE_PRIVATE)

    fun getLabMessage(): LabMessage? = labMessage

    /** Reads the current message; a message already read stays as it is. */
    fun fetchLabMessageIfNeed(): Observable<LabMessage> = Observable.fromCallable {
        val json = ConfigManager.getInstance().getString("lab_message", null)
        val message = if (json.isNullOrEmpty()) {
            LabMessage("", "", null, 0, false, true)
        } else {
            val obj = JSONObject(json)
            val id = obj.optString("id", obj.optString("content"))
            LabMessage(
                id,
                obj.optString("content"),
                obj.optString("imageUrl").takeIf { it.isNotEmpty() },
                obj.optInt("type"),
                prefs.getString("seen_id", null) != id,
                prefs.getString("bubble_id", null) == id
            )
        }
        labMessage = message
        message
    }

    /** The bubble of the current message has been shown. */
    fun showBubble() {
        val message = labMessage ?: return
        prefs.edit().putString("bubble_id", message.id).apply()
        labMessage = LabMessage(message.id, message.content, message.imageUrl, message.type, message.isNewMessage, true)
    }

    /** The lab was opened: the current message is no longer new. */
    fun reset() {
        val message = labMessage ?: return
        prefs.edit().putString("seen_id", message.id).putString("bubble_id", message.id).apply()
        labMessage = LabMessage(message.id, message.content, message.imageUrl, message.type, false, true)
    }
}
