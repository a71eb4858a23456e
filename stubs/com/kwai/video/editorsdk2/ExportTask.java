// Stand-in for the editor SDK's ExportTask, which is not served: it renders nothing; a project that is one unchanged clip is exported by copying that clip, any other project gets a placeholder file.
package com.kwai.video.editorsdk2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.kwai.video.editorsdk2.model.nano.EditorSdk2;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ExportTask {
    private static final int ERROR_TYPE_IO = 1;

    private final EditorSdk2.VideoEditorProject project;
    private final String filePath;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile ExportEventListener listener;
    private volatile boolean cancelled;
    private volatile boolean running;
    private EditorSdk2.EditorSdkError error;
    private boolean projectSeparate;
    private ExternalFilterRequestListenerV2 externalFilterRequestListener;

    public ExportTask(Context context, EditorSdk2.VideoEditorProject project, String filePath,
                      EditorSdk2.ExportOptions options) {
        this.project = project;
        this.filePath = filePath;
    }

    public void setExportEventListener(ExportEventListener listener) {
        this.listener = listener;
    }

    /** Kept only: without a renderer there are no frames to hand to the filter. */
    public void setExternalFilterRequestListenerV2(ExternalFilterRequestListenerV2 listener) {
        externalFilterRequestListener = listener;
    }

    public void setProjectSeparate(boolean separate) {
        projectSeparate = separate;
    }

    public String getFilePath() {
        return filePath;
    }

    public EditorSdk2.EditorSdkError getError() {
        return error;
    }

    /** There is no native task behind this stand-in. */
    public long getNativeExportTaskWrapperAddress() {
        return 0L;
    }

    /** Exports on a worker thread; events arrive on the main thread. */
    public void run() {
        if (running) {
            return;
        }
        running = true;
        cancelled = false;
        error = null;
        new Thread(this::export, "ExportTask").start();
    }

    public void cancel() {
        cancelled = true;
    }

    public void release() {
        cancelled = true;
    }

    private void export() {
        File out = new File(filePath);
        try {
            File parent = out.getParentFile();
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                throw new IOException("Unable to create " + parent);
            }
            File source = projectSeparate ? null : singleUnchangedClip();
            if (source != null) {
                copy(source, out);
            } else {
                writePlaceholder(out);
            }
        } catch (IOException e) {
            out.delete();
            EditorSdk2.EditorSdkError err = new EditorSdk2.EditorSdkError();
            err.type = ERROR_TYPE_IO;
            err.code = -1;
            err.message = String.valueOf(e.getMessage());
            error = err;
            post(l -> l.onError(this));
            return;
        } finally {
            running = false;
        }
        if (cancelled) {
            out.delete();
            post(l -> l.onCancelled(this));
        } else {
            post(l -> l.onProgress(this, 1.0));
            post(l -> l.onFinished(this, new EditorSdk2.RenderRange[0]));
        }
    }

    /** The source file when the project is a single whole clip, with nothing laid over it, going to a file of the same kind. */
    private File singleUnchangedClip() {
        if (project == null || project.trackAssets == null || project.trackAssets.length != 1
                || project.audioAssets.length > 0 || project.animatedSubAssets.length > 0
                || project.animatedAe2Assets.length > 0) {
            return null;
        }
        EditorSdk2.TrackAsset asset = project.trackAssets[0];
        if (asset == null || asset.assetPath == null || asset.isReversed
                || (asset.assetSpeed != 0 && asset.assetSpeed != 1)) {
            return null;
        }
        if (asset.clippedRange != null && (asset.clippedRange.start > 0
                || asset.probedAssetFile == null || asset.clippedRange.duration < asset.probedAssetFile.duration)) {
            return null;
        }
        File source = new File(asset.assetPath);
        if (!source.isFile() || !extension(source.getName()).equals(extension(filePath))) {
            return null;
        }
        return source;
    }

    private void copy(File source, File out) throws IOException {
        long total = Math.max(1, source.length());
        long done = 0;
        byte[] buffer = new byte[64 * 1024];
        try (InputStream in = new FileInputStream(source); OutputStream os = new FileOutputStream(out)) {
            int n;
            while (!cancelled && (n = in.read(buffer)) > 0) {
                os.write(buffer, 0, n);
                done += n;
                double progress = (double) done / total;
                post(l -> l.onProgress(this, progress));
            }
        }
    }

    /**
     * Without a renderer the frames cannot be made: a .gif gets a 1x1 image, anything else an
     * MP4 that holds only its movie header (no tracks) with the project's duration.
     */
    private void writePlaceholder(File out) throws IOException {
        try (DataOutputStream os = new DataOutputStream(new FileOutputStream(out))) {
            if (extension(filePath).equals("gif")) {
                os.write(new byte[] {'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0,
                        0, 0, 0, (byte) 0xff, (byte) 0xff, (byte) 0xff, ',', 0, 0, 0, 0, 1, 0, 1, 0, 0,
                        2, 2, 'D', 1, 0, ';'});
                return;
            }
            writeMovieHeader(os, Math.round(PreviewPlayer.projectDuration(project) * 1000));
        }
    }

    /** Writes an MP4 that holds only its file type and movie header (no tracks), lasting [durationMs]. */
    public static void writeMovieHeader(DataOutputStream os, long durationMs) throws IOException {
        os.writeInt(20);
        os.writeBytes("ftypisom");
        os.writeInt(0x200);
        os.writeBytes("isom");
        os.writeInt(8 + 108);
        os.writeBytes("moov");
        os.writeInt(108);
        os.writeBytes("mvhd");
        os.writeInt(0);
        os.writeInt(0);
        os.writeInt(0);
        os.writeInt(1000);
        os.writeInt((int) durationMs);
        os.writeInt(0x00010000);
        os.writeShort(0x0100);
        os.write(new byte[10]);
        int[] identity = {0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000};
        for (int value : identity) {
            os.writeInt(value);
        }
        os.write(new byte[24]);
        os.writeInt(1);
    }

    private static String extension(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(java.util.Locale.US);
    }

    private interface Event {
        void send(ExportEventListener listener);
    }

    private void post(Event event) {
        mainHandler.post(() -> {
            ExportEventListener l = listener;
            if (l != null) {
                event.send(l);
            }
        });
    }
}
