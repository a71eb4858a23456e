package unnamed

import com.kwai.videoeditor.proto.kn.TextModel

object TextModelHelper {
    /** Keeps one entry per text resource id, so each resource is looked up and fetched once. */
    @JvmStatic
    fun normalize(model: TextModel) {
        model.textResources = model.textResources.distinctBy { it.resourceId }
    }
}
