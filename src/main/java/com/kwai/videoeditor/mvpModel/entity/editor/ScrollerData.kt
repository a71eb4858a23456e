package com.kwai.videoeditor.mvpModel.entity.editor

/** How far to scroll the preview (to keep the edited text above the keyboard) and whether to animate. */
data class ScrollerData(val offset: Int, val smooth: Boolean) {
    /** An offset of 0 asks for the preview to go back to where it was. */
    val isReset: Boolean get() = offset == 0

    val offsetY: Float get() = offset.toFloat()
}
