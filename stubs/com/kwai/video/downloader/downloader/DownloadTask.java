// Stand-in for the vendor's downloader SDK, which is not served: downloads the URL to the file on its own thread.
package com.kwai.video.downloader.downloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class DownloadTask {
    public enum DownloadType {
        FILE
    }

    private final String url;
    private final Map<String, String> headers;
    private final String savePath;
    private DownloadListener listener;

    public DownloadTask(String url, String cacheKey, Map<String, String> headers, String fileName, String savePath,
            DownloadType type) {
        this.url = url;
        this.headers = headers;
        this.savePath = savePath;
    }

    public void setDownloadListener(DownloadListener listener) {
        this.listener = listener;
    }

    /** The vendor's download statistics; there are none here. */
    public void setReportOrNot(boolean report) {
    }

    public void start() {
        new Thread(this::download, "DownloadTask").start();
    }

    private void download() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            File target = new File(savePath);
            File parent = target.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                connection.disconnect();
            }
            if (listener != null) {
                listener.onCompleted(this);
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onFailed(this, e);
            }
        }
    }
}
