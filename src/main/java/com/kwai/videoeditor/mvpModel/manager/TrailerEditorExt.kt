package com.kwai.videoeditor.mvpModel.manager

import com.kwai.videoeditor.models.editors.VideoEditor

/** Puts [trailer] (a TrailerAsset) in place of the project's end trailer. */
@Suppress("EXTENSION_SHADOWED_BY_MEMBER")
fun VideoEditor.replaceTrailerAsset(trailer: Any?) = replaceTrailerAsset(trailer)

/** Refreshes the project's end trailer after its icon or texts changed. */
@Suppress("EXTENSION_SHADOWED_BY_MEMBER")
fun VideoEditor.updateVideoEditorTail() = updateVideoEditorTail()
