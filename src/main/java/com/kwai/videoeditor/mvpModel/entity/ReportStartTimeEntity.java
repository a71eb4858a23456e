package com.kwai.videoeditor.mvpModel.entity;

/**
 * Start-up times (SystemClock.elapsedRealtime) used to report how long the launch took; -1 or 0
 * means already reported or not set.
 */
public class ReportStartTimeEntity {
    private long startLaunchTime;
    private long startPrivacyTime;

    public long getStartLaunchTime() {
        return startLaunchTime;
    }

    public void setStartLaunchTime(long startLaunchTime) {
        this.startLaunchTime = startLaunchTime;
    }

    public long getStartPrivacyTime() {
        return startPrivacyTime;
    }

    public void setStartPrivacyTime(long startPrivacyTime) {
        this.startPrivacyTime = startPrivacyTime;
    }
}
