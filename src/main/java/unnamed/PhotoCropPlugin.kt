package unnamed

import android.app.Activity
import android.graphics.Point
import com.kwai.flutter.channel.proto.CropFrom
import io.flutter.embedding.engine.plugins.FlutterPlugin

/**
 * The photo crop page's plugin: it tells the Flutter page which photo to crop into which project
 * size, for [cropFrom]. It holds them while attached to the engine.
 */
class PhotoCropPlugin(
    val activity: Activity,
    val projectSize: Point,
    val photoPath: String,
    val cropFrom: CropFrom
) : FlutterPlugin {
    var attached = false
        private set

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        attached = true
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        attached = false
    }
}
