package com.kwai.videoeditor.vega.videoplayer

/** How a template video was opened: by sliding to it or by a tap. */
enum class VideoOpenType {
    SLIDE,
    CLICK
}
