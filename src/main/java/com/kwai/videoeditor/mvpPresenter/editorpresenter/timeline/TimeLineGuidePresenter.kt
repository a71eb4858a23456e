package com.kwai.videoeditor.mvpPresenter.editorpresenter.timeline

import android.view.View
import androidx.lifecycle.Observer
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel
import com.kwai.videoeditor.widget.customView.customguideview.GuideView
import unnamed.BasePresenter
import unnamed.PreferenceStore
import unnamed.VideoEditorApplication

/**
 * The first time a track is selected on the timeline, a tip at the cursor tells how to trim it;
 * a tap on the preview hides it. It is shown once per install.
 */
class TimeLineGuidePresenter : BasePresenter() {

    lateinit var guideView: GuideView

    lateinit var previewContainer: View

    lateinit var cursorView: View

    lateinit var editorActivityViewModel: EditorActivityViewModel

    private val preferences = PreferenceStore(VideoEditorApplication.getAppContext())

    override fun onBind() {
        super.onBind()
        editorActivityViewModel.selectTrackData.observe(getActivity(), Observer { data ->
            if (data != null && data.isSelect && preferences.getBoolean(KEY_GUIDE_SHOWN, false).not()) {
                preferences.putBoolean(KEY_GUIDE_SHOWN, true)
                guideView.showSimpleGuide("guide_time_line_strech_tip", cursorView)
            }
        })
        previewContainer.setOnTouchListener { _, _ ->
            guideView.hide()
            false
        }
    }

    companion object {
        private const val KEY_GUIDE_SHOWN = "key_guide_time_line_stretch"
    }
}
