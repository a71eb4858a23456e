// Stand-in for the editor SDK's FaceSmooth, which is not served: a face-smoothing renderer that draws nothing.
package com.kwai.video.editorsdk2.facesmooth;

public class FaceSmooth {
}
