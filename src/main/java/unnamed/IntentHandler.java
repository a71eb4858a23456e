package unnamed;

import android.content.Intent;

/**
 * Sees every screen's starting intent and keeps the last one that named a router page
 * ("keyRouterPage"), so the home can open that page when it comes up.
 */
public final class IntentHandler {
    public static final IntentHandler INSTANCE = new IntentHandler();
    public static final String KEY_ROUTER_PAGE = "keyRouterPage";

    private String pendingRouterPage;

    private IntentHandler() {
    }

    public void handle(Intent intent) {
        if (intent == null || !intent.hasExtra(KEY_ROUTER_PAGE)) {
            return;
        }
        Object page = intent.getExtras().get(KEY_ROUTER_PAGE);
        if (page instanceof String) {
            pendingRouterPage = (String) page;
            Logger2.info("IntentHandler", "router page " + page);
        }
    }

    public String takePendingRouterPage() {
        String page = pendingRouterPage;
        pendingRouterPage = null;
        return page;
    }
}
