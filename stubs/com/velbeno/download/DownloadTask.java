// Stand-in for the vendor's download SDK task, which is not served: one file fetched over HTTP into a folder, with its listeners told of each step.
package com.velbeno.download;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.DownloadListener2;

public class DownloadTask {
    public final BaseDownloadTask mBaseDownloadTask;
    public long enqueueTime;

    private final String destinationDir;
    private final String filename;
    private final int priority;
    private final List<DownloadListener2> listeners = new CopyOnWriteArrayList<>();

    /** [url] may be relative to the app's base URL. Lower [priority] values run first. */
    public DownloadTask(String url, String destinationDir, String filename, int priority) {
        this.destinationDir = destinationDir;
        this.filename = filename;
        this.priority = priority;
        this.mBaseDownloadTask = new BaseDownloadTask(this, url);
    }

    public int getPriority() {
        return priority;
    }

    public String getDestinationDir() {
        return destinationDir;
    }

    public String getFilename() {
        return filename;
    }

    /** The file the download writes. */
    public String getPath() {
        return new File(destinationDir, filename).getPath();
    }

    public void addListener(DownloadListener2 listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(DownloadListener2 listener) {
        listeners.remove(listener);
    }

    List<DownloadListener2> listeners() {
        return listeners;
    }
}
