package unnamed

import com.kwai.camerasdk.Daenerys
import com.kwai.camerasdk.audioCapture.AudioController
import com.kwai.camerasdk.facedetect.FaceDetectorContext
import com.kwai.camerasdk.videoCapture.CameraController

/** One open camera and what records with it: capture session, lens, microphone, effects and face detection. */
class CameraSession(
    val daenerys: Daenerys?,
    val cameraController: CameraController?,
    val audioController: AudioController? = AudioController(),
    val faceMagic: FaceMagicController? = FaceMagicController(),
    val faceDetectorContext: FaceDetectorContext? = FaceDetectorContext()
)
