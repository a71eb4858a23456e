package unnamed

import com.kwai.videoeditor.proto.kn.ResourceType
import com.kwai.videoeditor.proto.kn.TextResource

/** Lookups in a text's resources (its template, flower word and background). */
object TextResourceUtils {
    fun hashResources(resources: List<TextResource>): Int {
        var hash = 17
        for (res in resources) {
            hash = hash * 31 + res.resType.value
            hash = hash * 31 + res.resourceId
            hash = hash * 31 + res.resPath.hashCode()
        }
        return hash
    }

    fun findResource(resources: List<TextResource>, type: ResourceType): TextResource? = resources.firstOrNull { it.resType == type }

    /** The resources with [resource] in place of the one of its kind (added when there was none). */
    fun replaceResource(resources: List<TextResource>, resource: TextResource): List<TextResource> =
        resources.filter { it.resType != resource.resType } + resource
}
