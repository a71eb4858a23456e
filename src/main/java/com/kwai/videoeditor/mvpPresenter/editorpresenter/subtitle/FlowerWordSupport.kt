package com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle

import unnamed.ParamsBuilder
import unnamed.VideoProject

/** What the text panel's next analytics events say about the project, as of the last text change. */
object TextPanelReportParams {
    @Volatile
    var textCount = 0

    @Volatile
    var subtitleCount = 0
}

/** Takes the project's text counts after a text changed, for the reports that follow. */
fun ParamsBuilder.update(project: VideoProject) {
    val texts = project.getSubtitleStickers()
    TextPanelReportParams.textCount = texts.size
    TextPanelReportParams.subtitleCount = texts.count { it.isSubtitle }
}
