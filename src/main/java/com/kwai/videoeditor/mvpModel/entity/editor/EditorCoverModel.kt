package com.kwai.videoeditor.mvpModel.entity.editor

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import unnamed.CoverAsset

/** The editor's cover page state, shared by the presenters that react to it opening and closing. */
class EditorCoverModel : ViewModel() {
    val coverPageVisibleState = MutableLiveData<CoverPagerState>()
    /** The cover being edited on the cover page. */
    val videoCover = MutableLiveData<CoverAsset>()
    val needInvalidateCover = MutableLiveData<Boolean>()

    fun setCategoryCoverOpen(state: CoverPagerState) {
        coverPageVisibleState.value = state
    }

    fun setVideoCover(cover: CoverAsset) {
        videoCover.value = cover
    }

    fun setNeedInvalidataCover(need: Boolean) {
        needInvalidateCover.value = need
    }
}
