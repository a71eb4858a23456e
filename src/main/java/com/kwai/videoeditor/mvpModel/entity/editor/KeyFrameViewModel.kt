package com.kwai.videoeditor.mvpModel.entity.editor

import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** The editor's keyframe button: shown with what add and delete do for the selected item, or null when hidden. */
class KeyFrameViewModel : ViewModel() {

    class KeyFrameButtonConfig(
        val isVideo: Boolean,
        val offset: Int,
        val addClickListener: View.OnClickListener,
        val deleteClickListener: View.OnClickListener
    )

    val keyFrameMenu = MutableLiveData<KeyFrameButtonConfig>()

    fun showKeyFrameMenu(isVideo: Boolean, offset: Int, addClickListener: View.OnClickListener, deleteClickListener: View.OnClickListener) {
        keyFrameMenu.value = KeyFrameButtonConfig(isVideo, offset, addClickListener, deleteClickListener)
    }

    fun dismissKeyFrameMenu() {
        keyFrameMenu.value = null
    }
}
