// Stand-in for the Yoda web container's config update listener, which is not served.
package unnamed;

import androidx.annotation.NonNull;

import com.kwai.yoda.model.AppConfigParams;

public interface ConfigUpdateListener {
    void onConfigUpdated(@NonNull AppConfigParams config);

    void onConfigFailed(@NonNull ConfigRequestError error);
}
