package unnamed;

import android.content.Context;
import android.net.Uri;

import com.kwai.videoeditor.activity.WebActivity;

/**
 * Opens the creators' service center, a web page of the app's server, from the top screen (or the
 * application when no screen is up).
 */
public class ServiceCenterLauncher {

    public void open() {
        Context context = TopActivityHolder.INSTANCE.getCurrentActivity();
        if (context == null) {
            context = AppContext.getContext();
        }
        WebActivity.launch(Uri.parse(NetworkConfig.getBaseUrl() + "service_center"), context);
    }
}
