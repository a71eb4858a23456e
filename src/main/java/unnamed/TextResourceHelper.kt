package unnamed

import com.kwai.videoeditor.proto.kn.ResourceType
import com.kwai.videoeditor.proto.kn.TextModel
import com.kwai.videoeditor.proto.kn.TextResource

/** A text's template and background resources: which one it wears, and a chosen one made ready for it. */
object TextResourceHelper {
    /** The template panel's kind of resource. */
    @JvmField
    val currentId: ResourceType = ResourceType.TEMPLATE

    /** The kind a resource has when none was written (value 0), looked at when no template is found. */
    @JvmField
    val defaultId: ResourceType = ResourceType.forNumber(0)!!

    /** The background panel's kind of resource. */
    @JvmStatic
    fun defaultLanguage(): ResourceType = ResourceType.TextBackground

    /** The resource id of the text's resource of [type], or -1 when it has none. */
    @JvmStatic
    fun indexOf(resources: List<TextResource>, type: ResourceType): Int =
        resources.firstOrNull { it.resType == type }?.resourceId ?: -1

    /** The id of the text's resource of [type] as the pick lists name items, or null. */
    @JvmStatic
    fun indexOfResource(resources: List<TextResource>, type: ResourceType): String? =
        FlowerWordTextLoader.findResourceId(resources, type)

    /** The resource [id] of [type] unpacked at [path], made ready for [model]; an empty id takes that kind off. */
    @JvmStatic
    fun createResource(id: String?, path: String?, type: ResourceType, model: TextModel): TextResourceResult? =
        FlowerWordTextLoader.load(id, path, type, model)

    /** As [createResource], for a template named by its number (0 is the "none" template). */
    @JvmStatic
    fun createTemplateResource(id: Int, path: String?, type: ResourceType, model: TextModel): TextResourceResult? =
        createResource(if (id == 0) "" else id.toString(), path, type, model)
}
