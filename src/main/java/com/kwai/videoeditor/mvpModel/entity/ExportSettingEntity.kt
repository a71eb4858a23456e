package com.kwai.videoeditor.mvpModel.entity

/** One stop of an export setting bar: its label and the line explaining it. */
class ExportSettingEntity(val label: String, val tips: String)
