package com.kwai.videoeditor.mvpModel.entity.editor

/** How far to scroll the preview (to keep the edited text above the keyboard) and whether to animate. */
data class ScrollerData(val offset: Int, val smooth: Boolean)
