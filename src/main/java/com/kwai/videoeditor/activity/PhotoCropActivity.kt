/*
 * Shows the Flutter photo-crop screen. open stores the launcher in the companion and builds a
 * photo_crop uri from the caller's params plus the launcher's path, size, crop source and scale.
 * It then hands both the uri and the launcher to Neptune. When the Flutter engine is created, the
 * stored launcher configures a PhotoCropPlugin on it, so open must run first. onDestroy removes
 * that plugin from Neptune's engine.
 */
package com.kwai.videoeditor.activity

import android.graphics.Point
import android.net.Uri
import android.os.Bundle
import com.kwai.videoeditor.neptune.Neptune
import com.kwai.videoeditor.neptune.NeptuneFlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import unnamed.Analytics
import unnamed.ChannelRegistry
import unnamed.ImageChannelHandler
import unnamed.ImageUtils
import unnamed.MathUtils
import unnamed.MediaFileUtils
import unnamed.PhotoCropLauncher
import unnamed.PhotoCropPlugin

class PhotoCropActivity : NeptuneFlutterActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Analytics.logEvent("ttv_edit_expose")
    }

    companion object {

        private var pendingOpener: PhotoCropLauncher? = null

        /**
         * Returns a percentage: 100 times the smaller of the width and height ratios, or 1.0 when
         * the file is absent. For a 1080x1920 project and a 2160x1920 photo, min(0.5, 1.0) gives
         * 50.0.
         */
        fun computePhotoScale(photoPath: String?, projecWidth: Int, projectHeight: Int): Double {
            var scale = 1.0
            if (MediaFileUtils.isFileExists(photoPath)) {
                val photoSize = ImageUtils.getImageSize(photoPath)
                scale = 100 * MathUtils.min(projecWidth.toDouble() / photoSize.width, projectHeight.toDouble() / photoSize.height)
            }
            return scale
        }

        fun open(opener: PhotoCropLauncher, params:Map<String, String> = HashMap<String, String>()) {
            pendingOpener = opener

            val builder = Uri.parse("kwaiying://photo_crop").buildUpon()
            // Caller params come first; a key the launcher also sets is appended again rather than
            // replaced.
            for (entry in params) {
                builder.appendQueryParameter(entry.key, entry.value)
            }

            pendingOpener?.let {
                builder.appendQueryParameter("photo_path", it.photoPath)
                builder.appendQueryParameter("video_project_width", it.projectWidth.toString())
                builder.appendQueryParameter("video_project_height", it.projectHeight.toString())
                // Sent as the enum ordinal, not its name.
                builder.appendQueryParameter("crop_from", it.cropFrom.ordinal.toString())
                builder.appendQueryParameter("photo_scale", computePhotoScale(it.photoPath, it.projectWidth, it.projectHeight).toString())
            }

            Neptune.open(builder.toString(), pendingOpener)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Neptune.flutterEngine?.plugins?.remove(PhotoCropPlugin::class.java)
    }

    override fun onFlutterEngineCreated(flutterEngine: FlutterEngine) {
        super.onFlutterEngineCreated(flutterEngine)
        pendingOpener?.also {
            val plugin = PhotoCropPlugin(
                this,
                Point(it.projectWidth, it.projectHeight),
                it.photoPath,
                it.cropFrom
            )
            flutterEngine.plugins.add(plugin)
        }

        ChannelRegistry.register("mv.ImageChannel", ImageChannelHandler())
    }
}
