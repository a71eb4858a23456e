// Stand-in for the editor SDK's PreviewPlayer, which is not served: it keeps time over the project and sends the listener's events, draws nothing (a dumped frame is blank, at the project's size), and answers a pixel's colour from the asset's own picture.
package com.kwai.video.editorsdk2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import com.kwai.video.editorsdk2.model.nano.EditorSdk2;
import java.util.Collections;

public class PreviewPlayer {
    private static final long TICK_MS = 40;

    static {
        // The SDK's classes run on its native library; this loads the stand-in one (stubs/native).
        unnamed.LibraryLoaderListener.loadLibrary("ksvideorendersdkjni");
    }

    public EditorSdk2.VideoEditorProject mProject = new EditorSdk2.VideoEditorProject();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::onTick;
    private PreviewEventListener listener;
    private ExternalFilterRequestListenerV2 externalFilterRequestListener;
    private EditorSdk2.PreviewOption previewOption;
    private EditorSdk2.EditorSdkError error;
    private boolean loop;
    private boolean playing;
    private boolean projectSeparate;
    private double duration;
    private double position;
    private long playStartedAt;

    public PreviewPlayer(Context context) {
    }

    public void setPreviewEventListener(PreviewEventListener listener) {
        this.listener = listener;
    }

    /** Kept only: without a renderer there are no frames to hand to the filter. */
    public void setExternalFilterRequestListenerV2(ExternalFilterRequestListenerV2 listener) {
        externalFilterRequestListener = listener;
    }

    public void setPreviewOption(EditorSdk2.PreviewOption option) {
        previewOption = option;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public void setProjectSeparate(boolean separate) {
        projectSeparate = separate;
    }

    public void loadProject() throws EditorSdk2InternalErrorException {
        updateProject();
        if (listener != null) {
            listener.onLoadedData(this);
        }
    }

    public void updateProject() {
        duration = projectDuration(mProject);
        position = Math.min(position, duration);
    }

    public void play() {
        if (playing) {
            return;
        }
        if (position >= duration) {
            position = 0;
        }
        playing = true;
        playStartedAt = SystemClock.uptimeMillis();
        if (listener != null) {
            listener.onPlay(this);
            listener.onPlaying(this);
        }
        handler.postDelayed(tick, TICK_MS);
    }

    public void pause() {
        if (!playing) {
            return;
        }
        position = getCurrentTime();
        playing = false;
        handler.removeCallbacks(tick);
        if (listener != null) {
            listener.onPause(this);
        }
    }

    public void seek(double time) {
        if (listener != null) {
            listener.onSeeking(this);
        }
        position = Math.max(0, Math.min(time, duration));
        playStartedAt = SystemClock.uptimeMillis();
        if (listener != null) {
            listener.onTimeUpdate(this, position);
            listener.onSeeked(this);
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    public double getCurrentTime() {
        if (!playing) {
            return position;
        }
        return Math.min(duration, position + (SystemClock.uptimeMillis() - playStartedAt) / 1000.0);
    }

    public double getDuration() {
        return duration;
    }

    public RenderPosDetail getCurrentRenderPosDetail() {
        return getRenderPosDetail(getCurrentTime());
    }

    /** Without time effects the playback and render timelines are the same. */
    public RenderPosDetail getRenderPosDetail(double renderPosition) {
        EditorSdk2.PrivateRenderPosDetail detail = new EditorSdk2.PrivateRenderPosDetail();
        detail.playbackPositionSec = renderPosition;
        detail.renderPositionSec = renderPosition;
        return new RenderPosDetailImpl(detail);
    }

    public RenderPosDetail getPlaybackPtsDetail(double playbackPosition) {
        return getRenderPosDetail(playbackPosition);
    }

    public EditorSdk2.EditorSdkError getError() {
        return error;
    }

    public void forceRenderUpdateOnce() {
    }

    public void addPreviewFocusEvent(int event) {
    }

    public void removePreviewFocusEvent(int event) {
    }

    /** Nothing is rendered: the frame is a blank picture of the project's size, or none when the project has no size. */
    public Bitmap dumpNextFrame(int timeoutMs) {
        int width = EditorSdk2Utils.getComputedWidth(mProject);
        int height = EditorSdk2Utils.getComputedHeight(mProject);
        return width > 0 && height > 0 ? Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888) : null;
    }

    /** Nothing is drawn, so no asset has a layout on screen. */
    public EditorSdk2Utils.AssetLayoutInfo[] getAllAssetLayoutInfos() {
        return new EditorSdk2Utils.AssetLayoutInfo[0];
    }

    /** No frame is rendered, so there are no render statistics to give. */
    public PreviewPlayerDetailedStats getDetailedStats() {
        return new PreviewPlayerDetailedStats(Collections.emptyList());
    }

    /** Hears the colour (channels 0..1) of the asked pixel of an asset. */
    public interface FetchAssetPixelColorListener {
        void onColor(PreviewPlayer player, EditorSdk2.Color color);
    }

    /**
     * Asks for the colour at (x, y), in 0..1 of the asset. Nothing is rendered, so the stand-in reads the asset's own
     * picture: a photo's pixel at that point, or a video's first frame where one can be decoded; else no answer comes.
     */
    public void setFetchAssetPixelColorRequeset(long assetId, double x, double y, FetchAssetPixelColorListener listener) {
        String path = assetPath(assetId);
        if (path == null || listener == null) {
            return;
        }
        Bitmap picture = BitmapFactory.decodeFile(path);
        if (picture == null) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(path);
                picture = retriever.getFrameAtTime(0);
            } catch (RuntimeException e) {
                picture = null;
            } finally {
                try {
                    retriever.release();
                } catch (java.io.IOException | RuntimeException ignored) {
                    // nothing left to free
                }
            }
        }
        if (picture == null) {
            return;
        }
        int px = (int) Math.max(0, Math.min(picture.getWidth() - 1, x * picture.getWidth()));
        int py = (int) Math.max(0, Math.min(picture.getHeight() - 1, y * picture.getHeight()));
        int argb = picture.getPixel(px, py);
        EditorSdk2.Color color = new EditorSdk2.Color();
        color.red = android.graphics.Color.red(argb) / 255f;
        color.green = android.graphics.Color.green(argb) / 255f;
        color.blue = android.graphics.Color.blue(argb) / 255f;
        color.alpha = android.graphics.Color.alpha(argb) / 255f;
        handler.post(() -> listener.onColor(this, color));
    }

    /** The file of the project's track or sub asset with this id, or null. */
    private String assetPath(long assetId) {
        if (mProject == null) {
            return null;
        }
        if (mProject.trackAssets != null) {
            for (EditorSdk2.TrackAsset asset : mProject.trackAssets) {
                if (asset != null && asset.assetId == assetId) {
                    return asset.assetPath;
                }
            }
        }
        if (mProject.animatedSubAssets != null) {
            for (EditorSdk2.AnimatedSubAsset asset : mProject.animatedSubAssets) {
                if (asset != null && asset.assetId == assetId) {
                    return asset.assetPath;
                }
            }
        }
        return null;
    }

    /** There is no native player behind this stand-in. */
    public long getNativePreviewPlayerAddress() {
        return 0L;
    }

    public void release() {
        playing = false;
        handler.removeCallbacks(tick);
    }

    private void onTick() {
        if (!playing) {
            return;
        }
        double now = getCurrentTime();
        if (listener != null) {
            listener.onTimeUpdate(this, now);
        }
        if (now < duration) {
            handler.postDelayed(tick, TICK_MS);
        } else if (loop && duration > 0) {
            position = 0;
            playStartedAt = SystemClock.uptimeMillis();
            handler.postDelayed(tick, TICK_MS);
        } else {
            position = duration;
            playing = false;
            if (listener != null) {
                listener.onEnd(this);
            }
        }
    }

    /** The computed duration when the project has one, else the main track's clips end to end, or without a main track the furthest overlay end. */
    static double projectDuration(EditorSdk2.VideoEditorProject project) {
        if (project == null) {
            return 0;
        }
        if (project.privateData != null && project.privateData.computedDuration > 0) {
            return project.privateData.computedDuration;
        }
        double total = 0;
        if (project.trackAssets != null) {
            for (EditorSdk2.TrackAsset asset : project.trackAssets) {
                if (asset == null) {
                    continue;
                }
                double clip = asset.clippedRange != null ? asset.clippedRange.duration
                        : asset.probedAssetFile != null ? asset.probedAssetFile.duration : 0;
                total += asset.assetSpeed > 0 ? clip / asset.assetSpeed : clip;
            }
        }
        if (total > 0) {
            return total;
        }
        if (project.audioAssets != null) {
            for (EditorSdk2.AudioAsset asset : project.audioAssets) {
                if (asset != null && asset.displayRange != null) {
                    total = Math.max(total, asset.displayRange.start + asset.displayRange.duration);
                }
            }
        }
        if (project.animatedSubAssets != null) {
            for (EditorSdk2.AnimatedSubAsset asset : project.animatedSubAssets) {
                if (asset != null && asset.displayRange != null) {
                    total = Math.max(total, asset.displayRange.start + asset.displayRange.duration);
                }
            }
        }
        return total;
    }
}
