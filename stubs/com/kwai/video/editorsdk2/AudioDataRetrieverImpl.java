// Stand-in for the editor SDK's AudioDataRetrieverImpl, which is not served: it holds the file and sample interval its native reader would use.
package com.kwai.video.editorsdk2;

public class AudioDataRetrieverImpl implements AudioDataRetriever {
    private final String path;
    private final double singleSampleDurationInSec;

    public AudioDataRetrieverImpl(String path, double singleSampleDurationInSec) {
        this.path = path;
        this.singleSampleDurationInSec = singleSampleDurationInSec;
    }
}
