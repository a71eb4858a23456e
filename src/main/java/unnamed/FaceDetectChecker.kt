package unnamed

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.FaceDetector

/** Whether a picture shows a face, for the head cut-out. */
object FaceDetectChecker {
    private const val MAX_FACES = 4

    /**
     * [modelDir] holds the app's face models; the platform detector used here needs none.
     * [typeCode] is CutoutTypeUtils' kind of the picture; 0 (not a picture) has no face.
     */
    fun check(modelDir: String, imagePath: String, typeCode: Int): Boolean {
        if (typeCode == 0) {
            return false
        }
        val options = BitmapFactory.Options().apply { inPreferredConfig = Bitmap.Config.RGB_565 }
        var bitmap = BitmapFactory.decodeFile(imagePath, options) ?: return false
        if (bitmap.width % 2 != 0) {
            // the detector takes even widths only
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width - 1, bitmap.height)
        }
        val faces = arrayOfNulls<FaceDetector.Face>(MAX_FACES)
        return FaceDetector(bitmap.width, bitmap.height, MAX_FACES).findFaces(bitmap, faces) > 0
    }
}
