package com.kwai.videoeditor.mvpModel.entity.editor

import androidx.lifecycle.Observer
import com.kwai.videoeditor.models.project.TrackType
import com.kwai.videoeditor.mvpModel.entity.SelectTrackData

/** Observes the editor's selection and passes on only changes of items of one track type. */
abstract class TargetTypeObserver(private val targetType: TrackType) : Observer<SelectTrackData> {
    override fun onChanged(value: SelectTrackData?) {
        if (value != null && value.type == targetType) {
            onDataChange(value)
        }
    }

    abstract fun onDataChange(selectTrackData: SelectTrackData)
}
