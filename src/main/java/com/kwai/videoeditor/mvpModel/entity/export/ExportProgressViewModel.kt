package com.kwai.videoeditor.mvpModel.entity.export

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * The export screen's progress, 0..10000, and the way to cancel the export behind it; the
 * screen that starts the export sets [onCancel].
 */
class ExportProgressViewModel : ViewModel() {
    val progress = MutableLiveData<Int>()

    var onCancel: (() -> Unit)? = null

    fun setProgress(value: Int) {
        progress.value = value
    }

    fun cancelExport() {
        onCancel?.invoke()
    }
}
