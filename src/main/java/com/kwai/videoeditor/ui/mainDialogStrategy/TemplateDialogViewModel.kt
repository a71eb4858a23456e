/*
 * Holds a dialog type string in LiveData for observers; setType assigns value directly, so it must
 * be called on the main thread.
 */
package com.kwai.videoeditor.ui.mainDialogStrategy

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class TemplateDialogViewModel : ViewModel() {
    private val typeLiveData = MutableLiveData<String>()

    fun setType(type: String) {
        typeLiveData.value = type
    }

    fun getTypeLiveData(): LiveData<String> {
        return typeLiveData
    }

    companion object
}
