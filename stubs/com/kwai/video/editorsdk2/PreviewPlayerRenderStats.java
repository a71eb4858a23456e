// Stand-in for the editor SDK's PreviewPlayerRenderStats, which is not served: one span of a preview's render statistics.
package com.kwai.video.editorsdk2;

public class PreviewPlayerRenderStats {
    private final double statsDurationMs;
    private final double firstFrameRenderMs;
    private final int waitingCount;
    private final double waitingDurationMs;
    private final double distinctFrameCountPerSec;

    public PreviewPlayerRenderStats(double statsDurationMs, double firstFrameRenderMs, int waitingCount,
            double waitingDurationMs, double distinctFrameCountPerSec) {
        this.statsDurationMs = statsDurationMs;
        this.firstFrameRenderMs = firstFrameRenderMs;
        this.waitingCount = waitingCount;
        this.waitingDurationMs = waitingDurationMs;
        this.distinctFrameCountPerSec = distinctFrameCountPerSec;
    }

    public double getStatsDurationMs() {
        return statsDurationMs;
    }

    public double getFirstFrameRenderMs() {
        return firstFrameRenderMs;
    }

    public int getWaitingCount() {
        return waitingCount;
    }

    public double getWaitingDurationMs() {
        return waitingDurationMs;
    }

    public double getDistinctFrameCountPerSec() {
        return distinctFrameCountPerSec;
    }
}
