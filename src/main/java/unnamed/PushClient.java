/*
 * Fills an existing PushConfig with the app's agent, API, activity class name and token callback,
 * and build hands back that same object.
 */
package unnamed;

/** Builds the app's PushConfig from its agent, server paths and API. */
public final class PushClient {
    private PushClient() {
    }

    public static Builder newBuilder(PushAgent agent, PushConfig apiConfig, PushApi api) {
        return new Builder(agent, apiConfig, api);
    }

    public static final class Builder {
        private final PushConfig config;

        Builder(PushAgent agent, PushConfig apiConfig, PushApi api) {
            // The passed config is not copied: the builder writes into it, so the caller's
            // apiConfig and the built config are one instance.
            config = apiConfig;
            config.agent = agent;
            config.api = api;
        }

        public Builder setActivityClassName(String activityClassName) {
            config.activityClassName = activityClassName;
            return this;
        }

        public Builder setTokenCallback(TokenCallback tokenCallback) {
            config.tokenCallback = tokenCallback;
            return this;
        }

        public PushConfig build() {
            return config;
        }
    }
}
