package unnamed

import com.kwai.videoeditor.proto.kn.ResourceType
import com.kwai.videoeditor.proto.kn.TextResource

/** Finds a text's resource of one kind, named by the id the pick lists use. */
object ResourceFinder {
    class Found(val id: String, val path: String) {
        fun getResourceId(): String = id
    }

    fun findByType(resources: List<TextResource>, type: ResourceType): Found? =
        resources.firstOrNull { it.resType == type }?.let { Found(it.resourceId.toString(), it.resPath) }
}
