package unnamed;

import android.app.Activity;

import com.kwai.videoeditor.utils.permissions.PermissionHelper;

/**
 * Work the home screen does each time it comes back: storage may have been granted in the
 * system settings meanwhile, so the resources are loaded then.
 */
public final class MainResumeHandler {
    public static final MainResumeHandler INSTANCE = new MainResumeHandler();

    private MainResumeHandler() {
    }

    public void onResume(Activity activity) {
        if (PermissionHelper.INSTANCE.hasStoragePermission()) {
            ResourceManager.INSTANCE.loadResources();
        }
    }
}
