package com.kwai.videoeditor.mvpModel.entity.webview

import androidx.lifecycle.MutableLiveData
import com.kwai.videoeditor.mvpModel.entity.cameracomplete.ShareDataEntity

/** What a web page asked to share, and whether the share panel is shown. */
class WebLiveDataModel {
    val shareEntity = MutableLiveData<ShareDataEntity>()
    val show = MutableLiveData<Boolean>()
}
