package unnamed

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.BasicMessageChannel

/** Hands the project a Flutter page edits to that page: once the engine takes the plugin, the project's bytes go out on the "video_project" channel. */
class VideoProjectPlugin(private val videoProject: VideoProject) : FlutterPlugin {
    private val channel = BasicMessageChannel<Any?>("video_project")
    private var projectBytes: ByteArray? = null

    fun setup() {
        projectBytes = VideoProject.CONVERTER.toProto(videoProject).toByteArray()
    }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        projectBytes?.let { channel.send(it) }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        projectBytes = null
    }
}
