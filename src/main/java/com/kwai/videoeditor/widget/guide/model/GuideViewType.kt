package com.kwai.videoeditor.widget.guide.model

/** Which first-use guide a guide view shows; UN_KNOW until one is chosen. */
enum class GuideViewType {
    UN_KNOW
}
