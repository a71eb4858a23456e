package com.kwai.videoeditor.mvpPresenter.editorpresenter

object SubtitleRecognitionHelper {
    class ReportRecognitionTextWrapper
}
