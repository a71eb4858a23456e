// Stand-in for the vendor's downloader SDK, which is not served: hears when a download ends.
package com.kwai.video.downloader.downloader;

public interface DownloadListener {
    default void onCompleted(DownloadTask task) {
    }

    default void onFailed(DownloadTask task, Throwable error) {
    }
}
