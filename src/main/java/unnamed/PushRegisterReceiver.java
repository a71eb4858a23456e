/*
 * Receives register broadcasts and binds push provider tokens on the push server. The register-all
 * action binds each stored provider token; any other action binds one provider, using the token in
 * the intent or else the stored one. Once the server accepts, the token and bind time are saved
 * and the token callback is told.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * Binds push-provider tokens on the push server when PushRegistrar asks: one provider's token, or
 * every stored one. A bound token and its time are kept, so PushClickTracker binds again after a day.
 */
public class PushRegisterReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Read before branching: the register-all loop and the single-provider fallback both use
        // this snapshot.
        Map<String, String> tokens = PushPreferences.getInstance().getProviderTokens();
        if ("ikwaibulldog.intent.action.PUSH_REGISTER_ALL".equals(intent.getAction())) {
            for (Map.Entry<String, String> entry : tokens.entrySet()) {
                bind(context, entry.getKey(), entry.getValue());
            }
            return;
        }
        String token = intent.getStringExtra("ikwaibulldog.intent.extra.PUSH_PROVIDER_TOKEN");
        bind(context, intent.getStringExtra("ikwaibulldog.intent.extra.PUSH_PROVIDER"), token != null ? token : tokens.get(intent.getStringExtra("ikwaibulldog.intent.extra.PUSH_PROVIDER")));
    }

    private static void bind(Context context, String provider, String token) {
        PushConfig config = AppContextHolder.config;
        // No provider, no token or no config means nothing is sent.
        if (provider == null || token == null || config == null) {
            return;
        }
        // Copies the request params (the user id when signed in) so adding provider and token
        // leaves the config's map untouched.
        Map<String, String> params = new HashMap<>(config.getRequestConfig().params);
        params.put("provider", provider);
        params.put("token", token);
        PushApiService.getInstance().bindToken(params)
                .subscribeOn(AppSchedulers.background)
                .subscribe(response -> {
                    // Storage changes only on a successful reply; a failed bind is logged and
                    // keeps the old stored token and time.
                    PushPreferences preferences = PushPreferences.getInstance();
                    Map<String, String> tokens = preferences.getProviderTokens();
                    tokens.put(provider, token);
                    preferences.setProviderTokens(tokens);
                    Map<String, Long> times = preferences.getLastPushRegisterTime();
                    times.put(provider, System.currentTimeMillis());
                    preferences.setLastPushRegisterTime(times);
                    if (config.getTokenCallback() != null) {
                        config.getTokenCallback().onTokenRefresh(context, token);
                    }
                }, ExceptionLogger::log);
    }
}
