package unnamed

import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.webkit.WebChromeClient
import java.io.File

/** Lets the app's own pages pick or capture a photo or video. */
object FileChooserUtil {
    @JvmStatic
    fun isTrustedUrl(uri: Uri?): Boolean = WebUrlChecker.isTrustedUrl(uri)

    @JvmStatic
    fun createImageFilePath(randomId: Long): String = captureFile("web_capture_$randomId.jpg")

    @JvmStatic
    fun createVideoFilePath(randomId: Long): String = captureFile("web_capture_$randomId.mp4")

    private fun captureFile(name: String): String {
        val dir = File(AppContext.getContext().cacheDir, "web_capture")
        dir.mkdirs()
        return File(dir, name).path
    }

    /**
     * With capture asked for, the camera is opened straight away (photo or video by the accepted
     * types); otherwise a chooser offers the page's accepted files next to both cameras.
     */
    @JvmStatic
    fun createCaptureIntent(isCaptureEnabled: Boolean, params: WebChromeClient.FileChooserParams,
                            imageUri: Uri, videoUri: Uri): Intent {
        val wantsVideo = params.acceptTypes.any { it.startsWith("video") }
        val imageCapture = Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
        val videoCapture = Intent(MediaStore.ACTION_VIDEO_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, videoUri)
        if (isCaptureEnabled) {
            return if (wantsVideo) videoCapture else imageCapture
        }
        val chooser = Intent.createChooser(params.createIntent(), null)
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf(imageCapture, videoCapture))
        return chooser
    }
}
