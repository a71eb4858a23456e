package com.kwai.videoeditor.models.editors

import com.kwai.videoeditor.proto.kn.VideoProjectPB
import com.kwai.videoeditor.proto.kn.VideoProjectState
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import unnamed.DraftSnapshot
import unnamed.EditorResManager
import unnamed.Logger2
import unnamed.ProjectSnapshot
import unnamed.RxBus
import unnamed.VideoProject
import unnamed.VideoProjectChangedEvent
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
    fun getDraftProject(id: Long): VideoProject? = getProject(id)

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

    /** Like [queryAllProjects], but the list is handed over on the main thread. */
    fun loadProjects(callback: (List<VideoProject>) -> Unit) {
        Schedulers.io().scheduleDirect {
            val projects = loadAllProjects()
            AndroidSchedulers.mainThread().scheduleDirect { callback(projects) }
        }
    }

    /** The draft [id], or null, handed over on the main thread. */
    fun getProject(id: Long, callback: (VideoProject?) -> Unit) {
        Schedulers.io().scheduleDirect {
            val project = getProject(id)
            AndroidSchedulers.mainThread().scheduleDirect { callback(project) }
        }
    }

    fun getDraftDetail(id: Long, callback: (VideoProject?) -> Unit) = getProject(id, callback)

    fun getProjectNamesAndIds(): Pair<List<String>, List<Long>> = getDraftNamesAndIds()

    /** Removes the draft [id], and its snapshots unless [keepSnapshots]; true when a draft was removed. */
    fun deleteDraft(id: Long, keepSnapshots: Boolean = false): Boolean {
        val removed = File(draftDir(), "$id$DRAFT_SUFFIX").delete()
        if (!keepSnapshots) {
            snapshotDir().listFiles { file -> file.name.startsWith("${id}_") }?.forEach { it.delete() }
        }
        RxBus.getInstance().post(VideoProjectChangedEvent())
        return removed
    }

    fun deleteProject(id: Long, keepSnapshots: Boolean, callback: () -> Unit) {
        Schedulers.io().scheduleDirect {
            deleteDraft(id, keepSnapshots)
            AndroidSchedulers.mainThread().scheduleDirect { callback() }
        }
    }

    fun getSnapshotCount(id: Long): Long =
        (snapshotDir().listFiles { file -> file.name.startsWith("${id}_") && file.name.endsWith(DRAFT_SUFFIX) }?.size ?: 0).toLong()

    /**
     * The latest snapshot of each draft that is newer than the draft as saved, handed over on the
     * main thread; once such a snapshot is saved as the draft it is no longer handed over.
     */
    fun loadSnapshots(callback: (List<ProjectSnapshot>) -> Unit) {
        Schedulers.io().scheduleDirect {
            val latest = HashMap<Long, Pair<Long, File>>()
            snapshotDir().listFiles { file -> file.isFile && file.name.endsWith(DRAFT_SUFFIX) }?.forEach { file ->
                val parts = file.name.removeSuffix(DRAFT_SUFFIX).split("_")
                val id = parts.getOrNull(0)?.toLongOrNull() ?: return@forEach
                val time = parts.getOrNull(1)?.toLongOrNull() ?: return@forEach
                if ((latest[id]?.first ?: Long.MIN_VALUE) < time) {
                    latest[id] = Pair(time, file)
                }
            }
            val snapshots = latest.mapNotNull { (id, entry) ->
                val draft = File(draftDir(), "$id$DRAFT_SUFFIX")
                if (draft.isFile && draft.lastModified() >= entry.second.lastModified()) {
                    null
                } else {
                    ProjectSnapshot(id, entry.first, entry.second.readBytes())
                }
            }
            AndroidSchedulers.mainThread().scheduleDirect { callback(snapshots) }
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
