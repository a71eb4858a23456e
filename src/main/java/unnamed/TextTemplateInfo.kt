package unnamed

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.kwai.videoeditor.proto.kn.ResourceType
import com.kwai.videoeditor.proto.kn.TextResource
import java.io.File

/**
 * What a text template's config.json says about it: whether it is drawn from a video, and the
 * box its text is laid out in.
 */
class TextTemplateInfo(val isVideoTemplate: Boolean, val boxConfig: JsonObject?, val box: Box?) {
    class Box(val width: Int?, val height: Int?)

    companion object {
        private const val CONFIG_FILE = "config.json"

        /** The info of the text's template resource; a text without one is a plain text. */
        fun getInfo(resources: List<TextResource>): TextTemplateInfo {
            val template = TextResourceUtils.findResource(resources, ResourceType.TEMPLATE)
            val file = template?.let { File(it.resPath, CONFIG_FILE) }
            if (file == null || !file.isFile) {
                return TextTemplateInfo(false, null, null)
            }
            val json = JsonParser.parseString(file.readText()).asJsonObject
            val boxConfig = json.getAsJsonObject("boxConfig")
            val box = json.getAsJsonObject("box")?.let {
                Box(it.get("width")?.asInt, it.get("height")?.asInt)
            }
            return TextTemplateInfo(json.get("videoTemplate")?.asBoolean == true, boxConfig, box)
        }

        /** The plain template a text has when no template is chosen. */
        fun defaultResource(): TextResource = TextResource(resourceId = 0, resType = ResourceType.TEMPLATE, resPath = "")
    }
}
