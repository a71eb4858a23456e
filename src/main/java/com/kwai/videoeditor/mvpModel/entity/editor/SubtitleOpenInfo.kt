package com.kwai.videoeditor.mvpModel.entity.editor

import com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle.TextTabPresenter

/** A request to open the text panel on a tab for the given text assets. */
data class SubtitleOpenInfo(val tabType: TextTabPresenter.TabType, val assetIds: List<Long>)
