package unnamed

import android.graphics.Bitmap
import android.media.ExifInterface
import com.kwai.camerasdk.models.ErrorCode

/** Takes a still from the camera preview. With no camera device every capture reports NO_CAMERA_DEVICE. */
class ImageCapturer {
    interface Callback {
        fun onError(errorCode: ErrorCode)
        fun onCaptured(bitmap: Bitmap?, exif: ExifInterface?)
    }

    fun captureImage(config: CaptureConfig, callback: Callback) {
        callback.onError(ErrorCode.NO_CAMERA_DEVICE)
    }
}
