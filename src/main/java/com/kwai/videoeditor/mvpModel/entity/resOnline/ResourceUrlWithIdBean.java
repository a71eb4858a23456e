package com.kwai.videoeditor.mvpModel.entity.resOnline;

import com.kwai.videoeditor.download.resource.ResFileInfo;

import java.util.List;

/** The server's answer to a request for resources by id: each id with the file to download. */
public class ResourceUrlWithIdBean {
    private List<ResourceWithId> data;

    public List<ResourceWithId> getData() {
        return data;
    }

    public static class ResourceWithId {
        private String resourceId;
        private ResFileInfo resourceFile;

        public String getResourceId() {
            return resourceId;
        }

        public ResFileInfo getResourceFile() {
            return resourceFile;
        }
    }
}
