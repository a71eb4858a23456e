package com.kwai.videoeditor.mvpModel.entity

/** One server host: its url, the host type it switches, and the name shown for it. */
data class DebugServerItem(val url: String, val type: Int, val title: String)
