package com.kwai.videoeditor.widget.customView.customeditorpopview

import androidx.fragment.app.Fragment

/** The upload sheet of a finished video; its host hears when the upload ends or is cancelled. */
class EditorUploadVideoFragment : Fragment() {
    interface UploadListener {
        fun onUploadCancel()

        fun onUploadFinish()
    }
}
