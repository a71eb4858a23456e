package com.kwai.videoeditor.mvpModel.entity.export

import com.kwai.video.editorsdk2.ExportTask
import unnamed.ExportProject

/** One export kept by ExportService: its SDK task (none when it failed before starting), project and state. */
class ExportServerEntity(
    val exportTask: ExportTask?,
    val exportProject: ExportProject,
    val state: ExportStateEntity
)
