// Stand-in for the Kwai camera SDK's video recorder (com.kwai.camerasdk.mediarecorder.MediaRecorder), which is not served: there is no camera device, so each take held from start to stop is written as a placeholder MP4 (a movie header of the held length, no tracks).
package com.kwai.camerasdk.mediarecorder;

import android.os.SystemClock;
import com.kwai.video.editorsdk2.ExportTask;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import unnamed.RecorderCallback;
import unnamed.RecordingConfig;
import unnamed.RecordingStats;

public class MediaRecorder {
    private RecordingConfig config;
    private RecorderCallback callback;
    private long startedAt;

    /** Starts a take into the config's file; false while another take is running. */
    public synchronized boolean startRecordingWithConfig(RecordingConfig config, RecorderCallback callback) {
        if (this.config != null) {
            return false;
        }
        this.config = config;
        this.callback = callback;
        startedAt = SystemClock.uptimeMillis();
        return true;
    }

    /** Stops the running take; with [finishSegment] its file is written and reported, else it is dropped. */
    public void stopRecording(boolean finishSegment) {
        RecordingConfig config;
        RecorderCallback callback;
        long held;
        synchronized (this) {
            if (this.config == null) {
                return;
            }
            config = this.config;
            callback = this.callback;
            held = SystemClock.uptimeMillis() - startedAt;
            this.config = null;
            this.callback = null;
        }
        // A take recorded at speed 2 plays back in half the time it was held.
        long duration = config.getSpeed() > 0 ? Math.round(held / (double) config.getSpeed()) : held;
        if (!finishSegment) {
            new File(config.getDstFile()).delete();
            callback.onRecordingStopped(1, "take dropped", new RecordingStats(config.getDstFile(), 0));
            return;
        }
        try {
            writeMovie(new File(config.getDstFile()), duration);
            callback.onRecordingStopped(0, "", new RecordingStats(config.getDstFile(), duration));
        } catch (IOException e) {
            callback.onRecordingStopped(-1, String.valueOf(e.getMessage()), new RecordingStats(config.getDstFile(), 0));
        }
    }

    /** An MP4 holding only its file type and movie header (no tracks), lasting [durationMs]. */
    private static void writeMovie(File out, long durationMs) throws IOException {
        File parent = out.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("Unable to create " + parent);
        }
        try (DataOutputStream os = new DataOutputStream(new FileOutputStream(out))) {
            ExportTask.writeMovieHeader(os, durationMs);
        }
    }
}
