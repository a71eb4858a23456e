package unnamed;

import com.velbeno.download.DownloadTask;

/** A download listener that hears the start of a task as onStart. */
public class BaseDownloadListener extends DownloadListener2 {
    public void onStart(DownloadTask task) {
    }

    @Override
    public final void onStarted(DownloadTask task) {
        onStart(task);
    }
}
