// Stand-in for the spark SDK's template encoder, which is not served: it writes what it is handed (the project, its replaceable assets and texts, the template's description) as files that ProjectParser reads back.
package com.kwai.videoeditor.models.spark.encode

import com.google.gson.GsonBuilder
import unnamed.DependencyInfo
import unnamed.VideoProject
import java.io.File

class SparkProjectEncode private constructor() {
    private val gson = GsonBuilder().setPrettyPrinting().create()

    /** Writes the template's basic facts to `basic_info.json` in [dir]; gives its path. */
    fun encodeReplaceableBasicInfoTJson(dir: String, platform: String, version: String, timestamp: String, uniqueId: String,
                                        onError: (Throwable) -> Unit): String = write(onError) {
        val file = File(dir, BASIC_INFO)
        file.writeText(gson.toJson(mapOf("platform" to platform, "version" to version, "timestamp" to timestamp, "uniqueId" to uniqueId)))
        file.path
    }

    /**
     * Writes the project into the template's project folder [dir]/[tfileName] (`project.kpb`, its protobuf) with the
     * replaceable assets (their place on the timeline) and texts (`replaceable.json`); gives the folder's path.
     */
    fun encodeReplaceableProjectTJson(dir: String, tfileName: String, assetIds: Set<Long>, textIds: Set<Long>, transcodedIds: Set<Long>,
                                      project: VideoProject, onError: (Throwable) -> Unit): String = write(onError) {
        val folder = File(dir, tfileName).apply { mkdirs() }
        File(folder, PROJECT).writeBytes(VideoProject.CONVERTER.toProtoBuffer(project).toByteArray())
        val assets = (project.trackAssets + project.overlayTracks).filter { it.id in assetIds }.map {
            val range = it.getDisplayRange()
            mapOf("assetId" to it.id, "startTime" to range.getStartTime(), "duration" to range.getEndTime() - range.getStartTime(),
                "transcoded" to (it.id in transcodedIds))
        }
        File(folder, REPLACEABLE).writeText(gson.toJson(mapOf("projectType" to 0, "kProjectVersion" to VERSION,
            "replaceableAssets" to assets, "replaceableTexts" to textIds.toList())))
        folder.path
    }

    /** Writes the template's description (`template.json`: name, author, size, dependencies) to [dir] and hands its path to [onDone]. */
    fun encodeReplaceableProjectJJson(dir: String, userId: String, name: String, description: String, project: VideoProject,
                                      assetIds: Set<Long>, textIds: Set<Long>, models: () -> List<String>,
                                      fonts: () -> List<DependencyInfo>, onError: (Throwable) -> Unit, onDone: (String) -> Unit) {
        val path = try {
            val file = File(dir, TEMPLATE)
            file.writeText(gson.toJson(mapOf("name" to name, "description" to description, "userId" to userId,
                "width" to project.getWidth(), "height" to project.getHeight(), "duration" to project.getDuration(),
                "replaceableAssetCount" to assetIds.size, "replaceableTextCount" to textIds.size, "models" to models(),
                "fonts" to fonts().map { mapOf("id" to it.id, "type" to it.typeName, "url" to it.url, "hash" to it.hash, "ext" to it.ext) })))
            file.path
        } catch (e: Exception) {
            onError(e)
            return
        }
        onDone(path)
    }

    private fun write(onError: (Throwable) -> Unit, block: () -> String): String = try {
        block()
    } catch (e: Exception) {
        onError(e)
        throw e
    }

    companion object {
        const val BASIC_INFO = "basic_info.json"
        const val PROJECT = "project.kpb"
        const val REPLACEABLE = "replaceable.json"
        const val TEMPLATE = "template.json"
        const val VERSION = 1

        private val instance = SparkProjectEncode()

        @JvmStatic
        fun getInstance(): SparkProjectEncode = instance
    }
}
