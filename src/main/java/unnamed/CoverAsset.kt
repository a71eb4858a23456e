package unnamed

import com.kwai.videoeditor.proto.kn.VideoCoverModel

/** The project's cover: a view over its VideoCoverModel. */
class CoverAsset(private val model: VideoCoverModel) {
    fun toModel(): VideoCoverModel = model
}
