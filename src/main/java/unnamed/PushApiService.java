/*
 * Singleton front for the push server calls: each method reads the current PushConfig from
 * AppContextHolder, picks one of its paths and forwards the form params to the configured PushApi.
 * While no config or no API is set, every call returns an empty Observable, so subscribers
 * complete without a request or an error.
 */
package unnamed;

import com.velbeno.gifshow.push.core.api.ActionResponse;
import com.velbeno.gifshow.push.core.model.response.PushMessageResponse;

import java.util.Map;

import io.reactivex.Observable;

/** Calls the push server through the configured PushApi and paths; with no config there is nothing to call. */
public final class PushApiService {
    private static final PushApiService INSTANCE = new PushApiService();

    private PushApiService() {
    }

    public static PushApiService getInstance() {
        return INSTANCE;
    }

    public Observable<PushMessageResponse> pullMessages(Map<String, String> params) {
        // The config is read at each call, so a config set after startup takes effect on the next
        // call.
        PushConfig config = AppContextHolder.config;
        if (config == null || config.getApi() == null) {
            return Observable.empty();
        }
        return config.getApi().pullMessages(config.pullPushPath, params);
    }

    public Observable<ActionResponse> ackClick(Map<String, String> params) {
        PushConfig config = AppContextHolder.config;
        if (config == null || config.getApi() == null) {
            return Observable.empty();
        }
        return config.getApi().ack(config.ackClickPath, params);
    }

    /**
     * Token binding reuses the ack endpoint shape, only with bindTokenPath.
     */
    public Observable<ActionResponse> bindToken(Map<String, String> params) {
        PushConfig config = AppContextHolder.config;
        if (config == null || config.getApi() == null) {
            return Observable.empty();
        }
        return config.getApi().ack(config.bindTokenPath, params);
    }

    public Observable<ActionResponse> ackArrived(Map<String, String> params) {
        PushConfig config = AppContextHolder.config;
        if (config == null || config.getApi() == null) {
            return Observable.empty();
        }
        return config.getApi().ack(config.ackArrived, params);
    }
}
