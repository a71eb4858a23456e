package com.kwai.videoeditor.mvpModel.entity.editor

import androidx.lifecycle.Observer
import com.kwai.videoeditor.models.project.TrackType
import com.kwai.videoeditor.mvpModel.entity.SelectTrackData

/** Observes the editor's selection and passes on only changes of texts (subtitles and text stickers). */
abstract class TextTypeObserver : Observer<SelectTrackData> {
    override fun onChanged(value: SelectTrackData?) {
        if (value != null && (value.type == TrackType.STICKER_SUBTITLE || value.type == TrackType.STICKER_TEXT)) {
            onDataChange(value)
        }
    }

    abstract fun onDataChange(data: SelectTrackData)
}
