package unnamed

import com.kwai.videoeditor.proto.kn.TextModel

object TextModelHelper {
    /** Keeps one entry per text resource id, so each resource is looked up and fetched once. */
    @JvmStatic
    fun normalize(model: TextModel) {
        model.textResources = model.textResources.distinctBy { it.resourceId }
    }

    /** Readies a text's model before the text panel edits it, or before it is selected on the preview. */
    @JvmStatic
    fun prepareEdit(model: TextModel?, extraInfo: Any?) {
        model?.let { normalize(it) }
    }

    @JvmStatic
    fun prepareSelect(model: TextModel?, extraInfo: Any?) = prepareEdit(model, extraInfo)
}
