package com.kwai.videoeditor.mvpModel.entity.cameracomplete

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.kwai.video.editorsdk2.model.nano.EditorSdk2

/** Saving a recording to the gallery: its progress in percent, how it ended, and the user's wish to cancel it. */
class SaveProgressViewModel : ViewModel() {
    val progress = MutableLiveData<Double>()
    val error = MutableLiveData<EditorSdk2.EditorSdkError>()
    val finish = MutableLiveData<Boolean>()
    val cancel = MutableLiveData<Boolean>()
    private val cancelRequests = MutableLiveData<Boolean>()

    /** Set each time the user asks to cancel the save. */
    fun getCancelTask(): LiveData<Boolean> = cancelRequests

    fun cancelTask() = cancelRequests.postValue(true)

    fun setProgress(percent: Double) = progress.postValue(percent)

    fun setError(e: EditorSdk2.EditorSdkError) = error.postValue(e)

    fun setFinish() = finish.postValue(true)

    fun setCancel() = cancel.postValue(true)
}
