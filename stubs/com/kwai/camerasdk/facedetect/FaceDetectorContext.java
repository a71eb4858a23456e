// Stand-in for the Kwai camera SDK's face-detection context (com.kwai.camerasdk.facedetect.FaceDetectorContext), which is not served: its sensor controller reports the device held upright.
package com.kwai.camerasdk.facedetect;

public class FaceDetectorContext {
    public final SensorController sensorController = new SensorController();

    public static class SensorController {
        /** The display's rotation in degrees. */
        public int getDisplayOrientationAngle() {
            return 0;
        }
    }
}
