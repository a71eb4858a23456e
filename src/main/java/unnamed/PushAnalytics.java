package unnamed;

import android.content.Context;
import android.content.Intent;

import com.velbeno.gifshow.push.core.model.PushMessageData;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands push messages to the app's push processor (a broadcast to PushProcessorReceiver) and logs
 * how they came: from a push provider, from the server pull, or queued until the screen unlocks.
 */
public final class PushAnalytics {
    public static final String ACTION_PUSH_PROCESS = "ikwaibulldog.intent.action.PUSH_PROCESS";
    public static final String ACTION_UNLOCK_PUSH_PROCESS = "ikwaibulldog.intent.action.UNLOCK_PUSH_PROCESS";
    public static final String EXTRA_PUSH_MESSAGE = "ikwaibulldog.intent.extra.PUSH_MESSAGE";

    private PushAnalytics() {
    }

    /** A message arrived through a push provider. */
    public static void process(PushMessageData data, String provider) {
        data.mProvider = provider;
        log(data, provider);
    }

    /** Sends a message to the push processor, noting where it came from. */
    public static void log(PushMessageData data, String source) {
        Map<String, Object> params = new HashMap<>();
        params.put("message_id", data.mId);
        params.put("source", source);
        Analytics.logEvent("push_arrive", params);
        Context context = AppContext.getContext();
        Intent intent = new Intent(ACTION_PUSH_PROCESS).setPackage(context.getPackageName());
        intent.putExtra(EXTRA_PUSH_MESSAGE, data);
        context.sendBroadcast(intent);
    }

    /** The screen was unlocked: the processor shows the messages queued for it. */
    public static void onUnlock() {
        Context context = AppContext.getContext();
        context.sendBroadcast(new Intent(ACTION_UNLOCK_PUSH_PROCESS).setPackage(context.getPackageName()));
    }

    public static void onAppBackground(int triggerType) {
        Map<String, Object> params = new HashMap<>();
        params.put("trigger", triggerType);
        Analytics.logEvent("push_app_background", params);
    }
}
