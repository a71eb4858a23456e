/*
 * Opens the in-app feedback page and sends diagnostics along with it. showFeedback builds a router
 * URI that starts WebActivity on the feedback page, then calls uploadUserExtra. That method starts
 * a log upload and, once the saved projects load, logs an analytics event and uploads one project
 * tagged with the given type. buildUploadConfig stands apart: it builds an upload config whose
 * logger forwards to Logger2.
 */
package com.kwai.video.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.net.Uri
import com.kwai.lib_badge.utils.BadgeLogger
import com.kwai.videoeditor.activity.WebActivity
import com.kwai.videoeditor.models.editors.DraftDataManager
import com.kwai.videoeditor.utils.project.ProjectUploadType
import unnamed.Analytics
import unnamed.AnalyticsParams
import unnamed.DeviceIdProvider
import unnamed.IdSource
import unnamed.Logger2
import unnamed.ProjectUploadCallback
import unnamed.ProjectUploader
import unnamed.RouterConstants
import unnamed.UploadCallback
import unnamed.UploadConfigBuilder
import unnamed.UploadLogger

class FeedbackHelper {

    fun showFeedback(activity: Activity) {
        // The page address goes in as the "url" query parameter, which appendQueryParameter
        // encodes, under authority "web" of the app's router scheme.
        val uri = Uri.Builder().scheme(RouterConstants.SCHEME)
                .authority("web")
                .appendQueryParameter("showTopBar", "true")
                .appendQueryParameter("url", "https://m.videoapp.example/feedback-new/index.html")
                .appendQueryParameter("openWithCommonHeader", "true")
                .build()

        WebActivity.start(uri, activity)
        // The upload starts right after the activity is launched and does not wait for the page to
        // open.
        uploadUserExtra(ProjectUploadType.FEEDBACK)
    }

    /**
     * Silences the lint check for a result that is not used, because the value returned by
     * loadAllProjects is not kept.
     */
    @SuppressLint("CheckResult")
    fun uploadUserExtra(type: ProjectUploadType) {
        Logger2.info("FeedbackHelper", "feedback start uploadUserExtra")
        // The log upload does not depend on the project load, so logs are sent even when there are
        // no projects.
        uploadLog()

        DraftDataManager.loadAllProjects { videoProjects ->
            if (videoProjects.isNotEmpty()) {
                // Only the first element of the loaded list is used; when the list is empty,
                // neither the event nor the project upload happens.
                val lastProject = videoProjects[0]
                // The project's timestamp is used as its id and sent as a string in the event
                // params.
                val projectId = lastProject.timestamp
                val did = DeviceIdProvider.getDeviceId()

                val params = AnalyticsParams.ParamsBuilder.newParams()
                params["projectId"] = projectId.toString()
                params["did"] = did

                Analytics.logEvent("settings_feedback_project_upload", params)
                // The upload type is handed to the callback so it knows which kind of upload
                // finished.
                ProjectUploader.upload(lastProject, ProjectUploadCallback(type))
            }
        }
    }

    fun uploadLog() {
        UploadLogger.upload("", object : UploadCallback {
            override fun onFailure(errorCode: Int, errorMessage: String) {
                Logger2.warn("FeedbackHelper", "upload log failed. errorCode = $errorCode errorMessage = $errorMessage")
            }

            override fun onSuccess() {
                Logger2.info("FeedbackHelper", "upload log success.")
            }

            // Progress updates are ignored; only the final outcome is logged.
            override fun onProgress(bytesWritten: Long, totalSize: Long) {

            }
        })
    }

    companion object {
        fun buildUploadConfig(): IdSource {
            val configBuilder = UploadConfigBuilder()
            configBuilder.setDebug(false)
            // Each BadgeLogger level maps to the Logger2 method of the same name, and any other
            // level is dropped.
            configBuilder.setLogger(BadgeLogger.LogPrinter { level, tag, msg ->
                when (level) {
                    BadgeLogger.LogLevel.debug -> Logger2.debug(tag, msg)
                    BadgeLogger.LogLevel.info -> Logger2.info(tag, msg)
                    BadgeLogger.LogLevel.warn -> Logger2.warn(tag, msg)
                    BadgeLogger.LogLevel.error -> Logger2.error(tag, msg)
                    else -> {}
                }
            })

            return configBuilder.build()
        }
    }

}
