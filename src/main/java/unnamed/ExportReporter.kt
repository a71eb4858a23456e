/*
 * Builds one map of a project's facts and sends it to Analytics, either alone or merged with
 * cancel or SDK-error details. reportCancel and reportSdkError both start from getProjectParams,
 * then add keys or overwrite them.
 */
package unnamed

import com.kwai.video.editorsdk2.model.nano.EditorSdk2

/** Export events with the facts of the project they concern. */
object ExportReporter {
    fun getProjectParams(project: VideoProject): HashMap<String, String> {
        val params = HashMap<String, String>()
        // project_id is taken from the project's timestamp, not from its id.
        params["project_id"] = project.getTimestamp().toString()
        params["project_type"] = project.getProjectType().toString()
        params["duration"] = project.getDuration().toString()
        params["track_count"] = project.getTrackAssets().size.toString()
        params["pip_count"] = project.getOverlayTracks().size.toString()
        params["audio_count"] = project.getAudioAssets().size.toString()
        params["sticker_count"] = project.getStickers().size.toString()
        params["width"] = project.getWidth().toString()
        params["height"] = project.getHeight().toString()
        return params
    }

    fun reportEvent(name: String, project: VideoProject) {
        Analytics.report(name, getProjectParams(project))
    }

    fun reportCancel(project: VideoProject, startTime: Long, progress: String, params: Map<String, String>?) {
        val all = getProjectParams(project)
        // Caller params go in first, so the progress and cost set below replace any keys with the
        // same names.
        params?.let { all.putAll(it) }
        all["progress"] = progress
        // Cost expects startTime from elapsedRealtime: started at 1000 and now at 4500 gives 3500.
        all["cost"] = (android.os.SystemClock.elapsedRealtime() - startTime).toString()
        Analytics.report("video_export_cancel", all)
    }

    fun reportSdkError(error: EditorSdk2.EditorSdkError?, exportProject: ExportProject?, isPreview: Boolean, label: String) {
        // Without a project, the event still carries the label, the preview flag and any error
        // fields.
        val params = exportProject?.let { getProjectParams(it.videoProject) } ?: HashMap()
        params["_label"] = label
        params["is_preview"] = isPreview.toString()
        if (error != null) {
            params["error_type"] = error.type.toString()
            params["error_code"] = error.code.toString()
            params["error_message"] = error.message ?: ""
        }
        Analytics.report("editor_sdk_error", params)
    }
}
