/*
 * Describes one share as a serializable object that can be handed between screens. Builder takes
 * the platform name and type up front, sets the optional fields through chained setters and
 * returns the object from build(). The fields are public, so they can also be written directly.
 */
package com.kwai.videoeditor.mvpModel.entity.share;

import java.io.Serializable;
import java.util.List;

/**
 * What to share to one platform: a file list for IMAGE/VIDEO, or a link with title, text and image for WEB.
 */
public class EntityPlatformShare implements Serializable {
    public String platformName;
    public int type;
    /**
     * Serialization needs the list instance itself to be serializable, which the List type does
     * not ensure.
     */
    public List<String> targetFileList;
    public String shareUrl;
    public String shareTitle;
    public String shareContent;
    public String shareImgPath;
    /**
     * Left at 0 when unset, the Java default for int fields.
     */
    public int shareImgResId;

    public String getPlatformName() {
        return platformName;
    }

    public int getType() {
        return type;
    }

    public List<String> getTargetFileList() {
        return targetFileList;
    }

    public static class Builder {
        /**
         * Setters write straight into this one instance, so build() returns the same object each
         * time, and setters called after build() still change it.
         */
        private final EntityPlatformShare share = new EntityPlatformShare();

        public Builder(String platformName, int type) {
            share.platformName = platformName;
            share.type = type;
        }

        public Builder setTargetFileList(List<String> targetFileList) {
            share.targetFileList = targetFileList;
            return this;
        }

        public Builder setShareUrl(String shareUrl) {
            share.shareUrl = shareUrl;
            return this;
        }

        public Builder setShareTitle(String shareTitle) {
            share.shareTitle = shareTitle;
            return this;
        }

        public Builder setShareContent(String shareContent) {
            share.shareContent = shareContent;
            return this;
        }

        public Builder setShareImgPath(String shareImgPath) {
            share.shareImgPath = shareImgPath;
            return this;
        }

        public Builder setShareImgResId(int shareImgResId) {
            share.shareImgResId = shareImgResId;
            return this;
        }

        public EntityPlatformShare build() {
            return share;
        }
    }
}
