/*
 * Subclasses override only the steps they care about. The pending, connected, progress, paused and
 * resumed steps also receive a count so far and a total. Every other step gets just the task, and
 * onError also gets the cause.
 */
package unnamed;

import com.velbeno.download.DownloadTask;

/** Hears each step of a download task; each step does nothing unless overridden. */
public abstract class DownloadListener2 {
    public void onWarn(DownloadTask task) {
    }

    public void onPending(DownloadTask task, long soFarBytes, long totalBytes) {
    }

    public void onStarted(DownloadTask task) {
    }

    public void onConnected(DownloadTask task, String callbackName, boolean isOldRequest, long soFarBytes, long totalBytes) {
    }

    public void onProgress(DownloadTask task, long soFarBytes, long totalBytes) {
    }

    public void onUpdate(DownloadTask task) {
    }

    /**
     * This is the only step declared to throw, so an override may throw any Throwable from here.
     */
    public void onBlockComplete(DownloadTask task) throws Throwable {
    }

    public void onCompleted(DownloadTask task) {
    }

    public void onPaused(DownloadTask task, long soFarBytes, long totalBytes) {
    }

    public void onResumed(DownloadTask task, long soFarBytes, long totalBytes) {
    }

    public void onCanceled(DownloadTask task) {
    }

    public void onError(DownloadTask task, Throwable e) {
    }
}
