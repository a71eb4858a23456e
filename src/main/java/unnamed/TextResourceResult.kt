package unnamed

import com.kwai.videoeditor.proto.kn.TextModel
import com.kwai.videoeditor.proto.kn.TextResource

/** A text resource made ready for a text: the resource to put in its model and the text it suggests. */
class TextResourceResult(val resource: TextResource?, private val hint: String?) {
    fun text(): String? = hint

    val hintText: String?
        get() = hint

    fun getTitle(): String? = hint

    /** Puts the resource into the model in place of the one of its kind; without one, that kind is removed. */
    fun applyTo(model: TextModel) {
        val res = resource
        model.textResources = if (res == null) {
            model.textResources
        } else {
            TextResourceUtils.replaceResource(model.textResources, res)
        }
    }
}
