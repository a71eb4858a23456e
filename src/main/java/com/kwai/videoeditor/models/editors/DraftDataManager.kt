package com.kwai.videoeditor.models.editors

import com.kwai.videoeditor.proto.kn.VideoProjectPB
import com.kwai.videoeditor.proto.kn.VideoProjectState
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import unnamed.DraftSnapshot
import unnamed.EditorResManager
import unnamed.Logger2
import unnamed.VideoProject
import java.io.File

/**
 * Drafts on disk: each project is one protobuf file "<timestamp>.draft" in the draft folder;
 * snapshots live in its "snapshot" folder as the project file plus a JSON file of focus data.
 */
object DraftDataManager {
    private const val TAG = "DraftDataManager"
    private const val DRAFT_SUFFIX = ".draft"

    @JvmField
    val instance: DraftDataManager = this

    private fun draftDir(): File = File(EditorResManager.getDraftDir())

    private fun snapshotDir(): File = File(draftDir(), "snapshot").apply { mkdirs() }

    fun save(project: VideoProject, state: VideoProjectState) {
        project.setState(state)
        writeProject(File(draftDir(), "${project.getTimestamp()}$DRAFT_SUFFIX"), project)
    }

    fun saveProject(project: VideoProject, state: VideoProjectState) = save(project, state)

    /** The draft saved under this id, or null when there is none or it cannot be read. */
    fun getProject(id: Long): VideoProject? {
        val file = File(draftDir(), "$id$DRAFT_SUFFIX")
        if (!file.isFile) {
            return null
        }
        return try {
            VideoProject.fromProtoBuffer(VideoProjectPB.parseFrom(file.readBytes()))
        } catch (e: Exception) {
            Logger2.error(TAG, "read draft failed: ${file.name} $e")
            null
        }
    }

    /** The names of all drafts that have one, and the ids of all drafts. */
    fun getDraftNamesAndIds(): Pair<List<String>, List<Long>> {
        val projects = loadAllProjects()
        return Pair(projects.mapNotNull { it.getName()?.takeIf { name -> name.isNotEmpty() } }, projects.map { it.getTimestamp() })
    }

    fun save(snapshot: DraftSnapshot) {
        val base = "${snapshot.videoProject.getTimestamp()}_${snapshot.timestamp}"
        writeProject(File(snapshotDir(), "$base$DRAFT_SUFFIX"), snapshot.videoProject)
        val info = JSONObject()
            .put("focusTime", snapshot.focusTime)
            .put("focusTrackId", snapshot.focusTrackId)
            .put("tips", snapshot.tips ?: "")
            .put("timestamp", snapshot.timestamp)
        File(snapshotDir(), "$base.json").writeText(info.toString())
    }

    /**
     * Reads every draft off the main thread and hands the list to the callback there; a file that
     * cannot be read is skipped.
     */
    fun queryAllProjects(callback: (List<VideoProject>) -> Unit) {
        Schedulers.io().scheduleDirect {
            callback(loadAllProjects())
        }
    }

    fun loadAllProjects(callback: (List<VideoProject>) -> Unit) = queryAllProjects(callback)

    fun loadAllProjects(): List<VideoProject> {
        val files = draftDir().listFiles { file -> file.isFile && file.name.endsWith(DRAFT_SUFFIX) } ?: return emptyList()
        return files.sortedByDescending { it.lastModified() }.mapNotNull { file ->
            try {
                VideoProject.fromProtoBuffer(VideoProjectPB.parseFrom(file.readBytes()))
            } catch (e: Exception) {
                Logger2.error(TAG, "read draft failed: ${file.name} $e")
                null
            }
        }
    }

    private fun writeProject(target: File, project: VideoProject) {
        // Written beside the target first, so a failed write never leaves half a draft.
        val temp = File(target.path + ".tmp")
        temp.writeBytes(project.toProtoBuffer().toByteArray())
        if (!temp.renameTo(target)) {
            temp.delete()
            throw IllegalStateException("cannot write draft ${target.name}")
        }
    }
}
