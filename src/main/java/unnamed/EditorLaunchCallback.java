package unnamed;

import android.app.Activity;

import com.kwai.videoeditor.activity.MainActivity;

/**
 * Closes the routing screen once the editor has been opened for shared media; when the project
 * could not be made, the home screen is opened instead.
 */
public class EditorLaunchCallback implements ProjectEditLauncher.ProjectOpenCallback {
    private final Activity activity;

    public EditorLaunchCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        activity.finish();
    }

    @Override
    public void onError(Throwable error) {
        Logger2.error("EditorLaunchCallback", "open editor failed: " + error);
        MainActivity.launch(activity);
        activity.finish();
    }
}
