package com.kwai.videoeditor.mvpModel.entity;

import unnamed.DbProject;

/**
 * A VIDEO_PROJECT row of the legacy KwaiVideo.db with its row id.
 */
public class VideoProjectEntity extends DbProject {
    public long id;

    public long getId() {
        return id;
    }
}
