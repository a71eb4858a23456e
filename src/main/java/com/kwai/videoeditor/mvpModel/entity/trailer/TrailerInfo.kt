package com.kwai.videoeditor.mvpModel.entity.trailer

/** The end trailer the user set: its id, texts and icon file. */
data class TrailerInfo(
    val id: String,
    val title: String,
    val subtitle: String,
    val iconPath: String
)
