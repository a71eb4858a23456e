package unnamed

import com.kwai.videoeditor.utils.project.ProjectUploadType

/** Logs how a diagnostic project upload ended; the upload type says why it was sent. */
class ProjectUploadCallback(private val type: ProjectUploadType) : UploadCallback {
    override fun onSuccess() {
        Logger.info(TAG, "upload project success, type = $type")
    }

    override fun onProgress(progress: Long, max: Long) {
    }

    override fun onFailure(errorCode: Int, errorMessage: String?) {
        Logger.warn(TAG, "upload project failed, type = $type errorCode = $errorCode errorMessage = $errorMessage")
    }

    companion object {
        private const val TAG = "ProjectUploadCallback"
    }
}
