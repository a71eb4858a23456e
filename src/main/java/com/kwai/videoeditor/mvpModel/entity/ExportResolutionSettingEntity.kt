package com.kwai.videoeditor.mvpModel.entity

import android.graphics.Point

/** An export resolution preset (portrait, short side in x) and its bar stop. */
class ExportResolutionSettingEntity(val resolution: Point, val exportSettingEntity: ExportSettingEntity)
