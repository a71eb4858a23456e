// Stand-in for the vendor's download SDK, which is not served: keeps its settings and the URL-to-task ids; no task is started here.
package com.velbeno.download;

import android.app.Activity;
import android.content.Context;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import unnamed.DownloadConfig;

public final class DownloadManager {
    private static final DownloadManager INSTANCE = new DownloadManager();

    private final Map<String, Integer> taskIds = new HashMap<>();
    private Context context;
    private File downloadDir;
    private DownloadConfig config;
    private WeakReference<Activity> activity;

    private DownloadManager() {
    }

    /** Initializes with the folder downloads go to. */
    public static void a(Context context, File downloadDir, DownloadConfig config) {
        INSTANCE.context = context.getApplicationContext();
        INSTANCE.downloadDir = downloadDir;
        INSTANCE.config = config;
    }

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public static DownloadManager g() {
        return getInstance();
    }

    public synchronized Integer getTaskId(String url) {
        return taskIds.get(url);
    }

    /** No task is ever started here, so there is none to give. */
    public DownloadTask getTask(Integer taskId) {
        return null;
    }

    public Integer a(String url) {
        return getTaskId(url);
    }

    /** Cancels the task. */
    public synchronized void b(int taskId) {
        taskIds.values().remove(taskId);
    }

    public void bindActivity(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }
}
