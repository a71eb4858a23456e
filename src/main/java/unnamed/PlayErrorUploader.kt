package unnamed

import com.kwai.video.editorsdk2.model.nano.EditorSdk2
import com.kwai.videoeditor.utils.project.ProjectUploadType

/**
 * Keeps what is known about the last playback error of a project (code, message, how long it had
 * played) and, when the user may send it, uploads the project for diagnosis.
 */
object PlayErrorUploader {
    private const val TAG = "PlayErrorUploader"
    private const val KEY_ERROR = "play_error_info"

    fun saveErrorInfo(error: EditorSdk2.EditorSdkError?, hasPermission: Boolean, project: VideoProject, playDuration: Long, extra: String?) {
        val info = "project=${project.id} type=${error?.type} code=${error?.code} message=${error?.message} " +
            "duration=$playDuration upload=$hasPermission extra=$extra"
        Logger.error(TAG, info)
        PreferenceStore.getInstance().putString(KEY_ERROR, info)
    }

    fun upload(project: VideoProject, from: String) {
        Logger.info(TAG, "upload play error project ${project.id} from $from: " + PreferenceStore.getInstance().getString(KEY_ERROR, ""))
        ProjectUploader.upload(project, ProjectUploadCallback(ProjectUploadType.FEEDBACK))
    }
}
