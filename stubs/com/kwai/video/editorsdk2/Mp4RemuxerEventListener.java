// Stand-in for the editor SDK's Mp4RemuxerEventListener, which is not served.
package com.kwai.video.editorsdk2;

public interface Mp4RemuxerEventListener {
    void onProgress(double progressValue);

    void onFinished();

    void onCancelled();

    void onError(Mp4RemuxerException e);
}
