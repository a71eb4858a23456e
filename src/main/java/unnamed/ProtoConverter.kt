package unnamed

import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.kwai.videoeditor.proto.kn.VideoProjectPB

/** Shows a draft as JSON and as flat "path -> value" rows. */
object ProtoConverter {

    fun toJson(proto: VideoProjectPB): String = proto.jsonMarshal(ProtoContext())

    /** Every leaf of the JSON as a pair: its dotted path ("projectModel.trackAssets[0].duration") and its value. */
    fun toPairs(json: String): List<Pair<String, String>> {
        val pairs = ArrayList<Pair<String, String>>()
        flatten("", JsonParser.parseString(json), pairs)
        return pairs
    }

    private fun flatten(path: String, element: JsonElement, out: MutableList<Pair<String, String>>) {
        when {
            element.isJsonObject -> for ((key, value) in element.asJsonObject.entrySet()) {
                flatten(if (path.isEmpty()) key else "$path.$key", value, out)
            }
            element.isJsonArray -> element.asJsonArray.forEachIndexed { index, value ->
                flatten("$path[$index]", value, out)
            }
            element.isJsonNull -> out.add(Pair(path, "null"))
            else -> out.add(Pair(path, element.asString))
        }
    }
}
