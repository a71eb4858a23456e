package com.kwai.videoeditor.mvpModel.entity.activity;

import com.kwai.videoeditor.mvpModel.entity.share.EntityPlatformShare;

import java.io.Serializable;

/**
 * One entry of a share list: the platform and what to send there.
 */
public class ShareEntity implements Serializable {
    private EntityPlatformShare sharePlatformInfo;

    public EntityPlatformShare getSharePlatformInfo() {
        return sharePlatformInfo;
    }

    public void setSharePlatformInfo(EntityPlatformShare sharePlatformInfo) {
        this.sharePlatformInfo = sharePlatformInfo;
    }
}
