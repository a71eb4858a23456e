/*
 * Logs a push_status analytics event with the message id, provider and status.
 */
package unnamed;

import com.velbeno.gifshow.push.core.model.PushMessageData;

import java.util.HashMap;
import java.util.Map;

/** Logs what became of a push message (notified, ignored, ...). */
public final class PushStatistics {
    private PushStatistics() {
    }

    public static void report(PushMessageData data, String status) {
        Map<String, Object> params = new HashMap<>();
        // A null message is still logged, with null id and provider.
        params.put("message_id", data == null ? null : data.mId);
        params.put("provider", data == null ? null : data.mProvider);
        params.put("status", status);
        Analytics.logEvent("push_status", params);
    }
}
