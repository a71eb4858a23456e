package com.kwai.videoeditor.utils.project

/** Why a project is uploaded for diagnosis: sent with feedback, or after a failed export. */
enum class ProjectUploadType {
    FEEDBACK,
    EXPORT_ERROR
}
