// Stand-in for the editor SDK's PreviewEventListener, which is not served.
package com.kwai.video.editorsdk2;

import com.kwai.video.editorsdk2.model.nano.EditorSdk2;

public interface PreviewEventListener {
    default void onLoadedData(PreviewPlayer player) {
    }

    default void onPlay(PreviewPlayer player) {
    }

    default void onPlaying(PreviewPlayer player) {
    }

    default void onPause(PreviewPlayer player) {
    }

    default void onEnd(PreviewPlayer player) {
    }

    default void onError(PreviewPlayer player) {
    }

    default void onSeeking(PreviewPlayer player) {
    }

    default void onSeeked(PreviewPlayer player) {
    }

    default void onTimeUpdate(PreviewPlayer player, double time) {
    }

    default void onFrameRender(PreviewPlayer player, double time, long[] samplePts) {
    }

    default void onWaiting(PreviewPlayer player) {
    }

    default void onSlideShowReady(PreviewPlayer player) {
    }

    default void onPassedData(PreviewPlayer player, EditorSdk2.PreviewPassedData passedData) {
    }

    default void onHasNoFaceWarning(PreviewPlayer player) {
    }

    default void onEndNoFaceWarning(PreviewPlayer player) {
    }
}
