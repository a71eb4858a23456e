// Stand-in for the Kwai camera SDK's video recorder (com.kwai.camerasdk.mediarecorder.MediaRecorder), which is not served: there is no camera device, so no recording starts.
package com.kwai.camerasdk.mediarecorder;

import unnamed.RecorderCallback;
import unnamed.RecordingConfig;

public class MediaRecorder {
    /** Returns whether recording started; here never, since no camera frames arrive. */
    public boolean startRecordingWithConfig(RecordingConfig config, RecorderCallback callback) {
        return false;
    }

    /** Stops a running recording; [finishSegment] keeps what was recorded so far. */
    public void stopRecording(boolean finishSegment) {
    }
}
