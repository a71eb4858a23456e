package unnamed

import com.google.gson.JsonParser
import com.kwai.videoeditor.proto.kn.ResourceType
import com.kwai.videoeditor.proto.kn.TextModel
import com.kwai.videoeditor.proto.kn.TextResource
import java.io.File

/** Reads a flower word from its unpacked folder into what a text needs to wear it. */
object FlowerWordTextLoader {
    private const val CONFIG_FILE = "config.json"

    fun resourceType(): ResourceType = ResourceType.FLOWER_WORD

    /**
     * The flower word [id] at [resourcePath] for [model]; an empty id (the "none" entry) gives a
     * result without resource, which takes the flower word off. The hint is the text the
     * resource's config.json suggests, if any.
     */
    fun load(id: String?, resourcePath: String?, type: ResourceType, model: TextModel): TextResourceResult? {
        if (id.isNullOrEmpty()) {
            model.textResources = model.textResources.filter { it.resType != type }
            return TextResourceResult(null, null)
        }
        val path = resourcePath ?: return null
        val config = File(path, CONFIG_FILE)
        val hint = if (config.isFile) {
            JsonParser.parseString(config.readText()).asJsonObject.get("text")?.asString
        } else {
            null
        }
        val resource = TextResource(resourceId = id.toIntOrNull() ?: 0, resType = type, resPath = path)
        return TextResourceResult(resource, hint)
    }

    /** The id of the model's resource of [type], as the pick lists name items. */
    fun findResourceId(resources: List<TextResource>, type: ResourceType): String? =
        resources.firstOrNull { it.resType == type }?.resourceId?.toString()
}
