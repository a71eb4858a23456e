package unnamed

import com.kwai.camerasdk.Daenerys
import com.kwai.camerasdk.videoCapture.CameraController

/** The camera screen's handles on the camera SDK: the lens/flash controller and the capture session. */
class CameraHolder(val controller: CameraController?, val daenerys: Daenerys?)
