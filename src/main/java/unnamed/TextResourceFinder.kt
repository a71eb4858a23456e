/*
 * Passes a text-resource lookup by type straight to ResourceFinder; @JvmStatic lets Java call it
 * as a static method.
 */
package unnamed

import com.kwai.videoeditor.proto.kn.ResourceType
import com.kwai.videoeditor.proto.kn.TextResource

/** The background panel's name for [ResourceFinder]. */
object TextResourceFinder {
    @JvmStatic
    fun findByType(resources: List<TextResource>, type: ResourceType): ResourceFinder.Found? =
        ResourceFinder.findByType(resources, type)
}
