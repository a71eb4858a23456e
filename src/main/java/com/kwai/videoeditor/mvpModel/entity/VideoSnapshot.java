package com.kwai.videoeditor.mvpModel.entity;

import unnamed.VideoProject;

/**
 * A VIDEO_SNAPSHOT row of the legacy KwaiVideo.db: an editing state kept for undo or recovery.
 */
public class VideoSnapshot {
    public long id;
    public VideoProject videoProject;
    public double focusTime;
    public long focusTrackId;
    public String tips;
    public long timestamp;

    public long getId() { return id; }
    public VideoProject getVideoProject() { return videoProject; }
    public double getFocusTime() { return focusTime; }
    public long getFocusTrackId() { return focusTrackId; }
    public String getTips() { return tips; }
    public long getTimestamp() { return timestamp; }
}
