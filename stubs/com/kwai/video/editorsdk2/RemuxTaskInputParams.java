// Stand-in for the editor SDK's RemuxTaskInputParams, which is not served: one input stream of a remux job.
package com.kwai.video.editorsdk2;

public class RemuxTaskInputParams {
    public final String path;
    public final double startTime;
    public final double duration;
    public final RemuxTaskInputStreamType type;

    RemuxTaskInputParams(String path, double startTime, double duration, RemuxTaskInputStreamType type) {
        this.path = path;
        this.startTime = startTime;
        this.duration = duration;
        this.type = type;
    }
}
