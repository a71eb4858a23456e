package com.kwai.videoeditor.mvpModel.entity.editor

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** The editor's cover page state, shared by the presenters that react to it opening and closing. */
class EditorCoverModel : ViewModel() {
    val coverPageVisibleState = MutableLiveData<CoverPagerState?>()
}
