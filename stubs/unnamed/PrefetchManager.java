// Stand-in for the Yoda web container's prefetch manager, which is not served: it keeps its context; no hybrid config names requests to prefetch.
package unnamed;

import android.content.Context;

import androidx.annotation.NonNull;

import com.kwai.yoda.model.AppConfigParams;

public class PrefetchManager {
    private static final PrefetchManager INSTANCE = new PrefetchManager();

    private Context context;

    private final ConfigUpdateListener configUpdateListener = new ConfigUpdateListener() {
        @Override
        public void onConfigUpdated(@NonNull AppConfigParams config) {
        }

        @Override
        public void onConfigFailed(@NonNull ConfigRequestError error) {
            ConfigUpdateListenerDefaults.onConfigFailed(this, error);
        }
    };

    public static PrefetchManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
    }

    public ConfigUpdateListener getConfigUpdateListener() {
        return configUpdateListener;
    }
}
