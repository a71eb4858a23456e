// Stand-in for the editor SDK's FaceSmoothFactory, which is not served.
package com.kwai.video.editorsdk2.facesmooth;

public final class FaceSmoothFactory {
    private FaceSmoothFactory() {
    }

    public static FaceSmooth create() {
        return new FaceSmooth();
    }
}
