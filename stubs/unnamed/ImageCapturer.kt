// Stand-in for the Kwai camera SDK's image capturer, which is not served: with no camera device behind it, each capture is a plain frame of the asked size.
package unnamed

import android.graphics.Bitmap
import android.media.ExifInterface
import com.kwai.camerasdk.models.ErrorCode

class ImageCapturer {
    interface Callback {
        fun onError(errorCode: ErrorCode)
        fun onCaptured(bitmap: Bitmap?, exif: ExifInterface?)
    }

    /** Nothing is rendered: the still is a blank picture of the config's size (none for an empty size), with no EXIF. */
    fun captureImage(config: CaptureConfig, callback: Callback) {
        val sized = config.width > 0 && config.height > 0
        callback.onCaptured(if (sized) Bitmap.createBitmap(config.width, config.height, Bitmap.Config.ARGB_8888) else null, null)
    }
}
