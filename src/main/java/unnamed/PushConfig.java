package unnamed;

import android.app.Application;
import android.content.Intent;

import androidx.lifecycle.ProcessLifecycleOwner;

import java.util.HashMap;
import java.util.Map;

/**
 * How push works in this app: the server paths, the app's agent (sign-in state, icons, how a push
 * link opens), the API, the activity pushes open and the token listener.
 */
public class PushConfig {
    public String bindTokenPath;
    public String ackClickPath;
    public String pullPushPath;
    public String ackArrived;

    PushAgent agent;
    PushApi api;
    String activityClassName;
    TokenCallback tokenCallback;
    PushListener pushListener = new PushListener();

    /** Starts following the app for pushes: clicks on pushes, foreground and background. */
    public void start(Application application) {
        PushClickTracker tracker = new PushClickTracker();
        application.registerActivityLifecycleCallbacks(tracker);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(tracker);
    }

    public PushAgent getAgent() {
        return agent;
    }

    public PushApi getApi() {
        return api;
    }

    public String getActivityClassName() {
        return activityClassName;
    }

    public TokenCallback getTokenCallback() {
        return tokenCallback;
    }

    public PushListener getPushListener() {
        return pushListener;
    }

    public Navigator getNavigator() {
        return agent == null ? null : new Navigator(agent);
    }

    public Navigator getRouter() {
        return getNavigator();
    }

    public RequestConfig getRequestConfig() {
        return new RequestConfig(agent);
    }

    /** Turns a push link into the intent that opens it, and names the notification icons. */
    public static class Navigator {
        private final PushAgent agent;

        Navigator(PushAgent agent) {
            this.agent = agent;
        }

        public Intent resolveUri(String uri) {
            return agent.createPushIntent(uri);
        }

        public Intent buildIntent(String uri) {
            return resolveUri(uri);
        }

        public int getSmallIconRes() {
            return agent.getSmallIcon();
        }

        public int getLargeIconRes() {
            return agent.getLargeIcon();
        }
    }

    /** The parameters every push request carries: the signed-in user, if any. */
    public static class RequestConfig {
        public final Map<String, String> params = new HashMap<>();

        RequestConfig(PushAgent agent) {
            if (agent != null && agent.isLoggedIn()) {
                params.put("userId", agent.getUserId());
            }
        }
    }
}
