// Stand-in for the spark SDK's template parser, which is not served: it reads back the files SparkProjectEncode wrote into a template's project folder.
package unnamed

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.kwai.videoeditor.models.spark.encode.SparkProjectEncode
import com.kwai.videoeditor.proto.kn.ProjectType
import com.kwai.videoeditor.proto.kn.VideoProjectPB
import java.io.File

object ProjectParser {
    /** A replaceable asset of a template: the clip's id and its place on the timeline. */
    class ReplaceableAsset(val assetId: Long, val startTime: Double, val duration: Double)

    class TemplateProject(val projectType: ProjectType, val kProjectVersion: Int, val replaceableAssets: List<ReplaceableAsset>)

    /** The template part of the project folder [resPath]. */
    fun parseTemplate(resPath: String): TemplateProject {
        val json = Gson().fromJson(File(resPath, SparkProjectEncode.REPLACEABLE).readText(), JsonObject::class.java)
        val assets = json.getAsJsonArray("replaceableAssets").map { it.asJsonObject }.map {
            ReplaceableAsset(it.get("assetId").asLong, it.get("startTime").asDouble, it.get("duration").asDouble)
        }
        return TemplateProject(ProjectType.fromValue(json.get("projectType").asInt), json.get("kProjectVersion").asInt, assets)
    }

    /** The video project kept in the project folder [resPath]. */
    fun parseVideoProject(resPath: String): VideoProject =
        VideoProject.fromProtoBuffer(VideoProjectPB.parseFrom(File(resPath, SparkProjectEncode.PROJECT).readBytes()))
}
