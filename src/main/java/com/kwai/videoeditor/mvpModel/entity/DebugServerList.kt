package com.kwai.videoeditor.mvpModel.entity

/** The server hosts the debug list offers, as the config endpoint returns them. */
data class DebugServerList(val data: ArrayList<DebugServerItem>)
