package unnamed

import com.kwai.videoeditor.proto.kn.VideoEffectModel

/** One of a text's animations (in, out, combo): the online resource it comes from and its local files. */
class TextEffectAsset(private val model: VideoEffectModel) {
    /** The id the resource server knows the animation by. */
    val resourceId: String
        get() = model.effectName

    val resourcePath: String
        get() = model.effectPath

    var effectPath: String
        get() = model.effectPath
        set(value) {
            model.effectPath = value
        }
}
