/*
 * Reports a push click to analytics and to the push server's click endpoint, and passes status
 * reports on to PushStatistics.
 */
package unnamed;

import com.velbeno.gifshow.push.core.model.PushMessageData;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.internal.functions.Functions;

/** Tells the push server and the analytics that a push was clicked or reached a state. */
public final class PushEventReporter {
    private PushEventReporter() {
    }

    public static void reportClick(String provider, String messageId, String serverKey) {
        Map<String, String> params = new HashMap<>();
        params.put("provider", provider);
        params.put("messageId", messageId);
        params.put("serverKey", serverKey);
        Analytics.logEvent("push_click", params);
        // Fire and forget on the background scheduler: the response is ignored and errors only go
        // to ExceptionLogger; with no config the call completes empty.
        PushApiService.getInstance().ackClick(params)
                .subscribeOn(AppSchedulers.background)
                .subscribe(Functions.emptyConsumer(), ExceptionLogger::log);
    }

    public static void reportStatus(PushMessageData data, String status) {
        PushStatistics.report(data, status);
    }
}
