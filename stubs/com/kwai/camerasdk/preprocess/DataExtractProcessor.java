// Stand-in for the Kwai camera SDK's frame-data processor (com.kwai.camerasdk.preprocess.DataExtractProcessor), which is not served: no camera runs here, so no frame reaches it.
package com.kwai.camerasdk.preprocess;

import com.kwai.camerasdk.models.DataExtractType;
import com.kwai.camerasdk.video.VideoFrame;

public abstract class DataExtractProcessor {
    private final DataExtractType type;

    public DataExtractProcessor(DataExtractType type) {
        this.type = type;
    }

    public DataExtractType getType() {
        return type;
    }

    public abstract void onReceiveRawData(VideoFrame videoFrame);
}
