// Stand-in for the vendor's download SDK transfer, which is not served: a GET over HTTP on its own thread, written to the task's file.
package com.velbeno.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import unnamed.DownloadListener2;
import unnamed.NetworkConfig;

public class BaseDownloadTask {
    private final DownloadTask owner;
    private final String url;
    private volatile boolean running;
    private volatile boolean pauseRequested;

    BaseDownloadTask(DownloadTask owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public boolean isRunning() {
        return running;
    }

    public synchronized void start() {
        if (running) {
            return;
        }
        running = true;
        pauseRequested = false;
        Thread thread = new Thread(this::run, "download-" + owner.getFilename());
        thread.setDaemon(true);
        thread.start();
    }

    /** Stops the transfer at its next block; listeners hear onPaused. */
    public void pause() {
        pauseRequested = true;
    }

    private String absoluteUrl() {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        return NetworkConfig.Companion.getBaseUrl() + url.replaceFirst("^/+", "");
    }

    private void run() {
        for (DownloadListener2 listener : owner.listeners()) {
            listener.onStarted(owner);
        }
        File target = new File(owner.getPath());
        File partial = new File(target.getPath() + ".part");
        long soFar = 0;
        long total = -1;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(absoluteUrl()).openConnection();
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            total = connection.getContentLengthLong();
            for (DownloadListener2 listener : owner.listeners()) {
                listener.onConnected(owner, "", false, 0, total);
            }
            File dir = target.getParentFile();
            if (dir != null && !dir.exists() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(partial)) {
                byte[] buffer = new byte[16 * 1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (pauseRequested) {
                        running = false;
                        for (DownloadListener2 listener : owner.listeners()) {
                            listener.onPaused(owner, soFar, total);
                        }
                        return;
                    }
                    out.write(buffer, 0, read);
                    soFar += read;
                    for (DownloadListener2 listener : owner.listeners()) {
                        listener.onProgress(owner, soFar, total);
                    }
                }
            }
            if (target.exists() && !target.delete() || !partial.renameTo(target)) {
                throw new IOException("cannot write " + target);
            }
            running = false;
            for (DownloadListener2 listener : owner.listeners()) {
                listener.onBlockComplete(owner);
            }
            for (DownloadListener2 listener : owner.listeners()) {
                listener.onCompleted(owner);
            }
        } catch (Throwable e) {
            running = false;
            partial.delete();
            for (DownloadListener2 listener : owner.listeners()) {
                listener.onError(owner, e);
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
