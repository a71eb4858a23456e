/*
 * Shows seven aspect-ratio options and keeps at most one of them highlighted to match a scale
 * type. On bind it marks the timeline's current scale type and registers itself as the click
 * listener of every option. A click that passes the fast-click filter maps the view id to a
 * scale-type constant, refreshes the highlight and hands the choice to the view model. videoEditor
 * and editorActivityViewModel must be set before onBind runs.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.background

import android.view.View
import butterknife.BindView
import com.kwai.videoeditor.R
import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel
import unnamed.BasePresenter
import unnamed.ClickFilter
import unnamed.Segment

class BackgroundCustomScaleViewPresenter : BasePresenter(), View.OnClickListener {

    @BindView(R.id.editor_ac_pop_scale_tv_origin)
    lateinit var tvOrigin: View
    @BindView(R.id.editor_ac_pop_scale_tv_169)
    lateinit var tv169: View
    @BindView(R.id.editor_ac_pop_scale_tv_916)
    lateinit var tv916: View
    @BindView(R.id.editor_ac_pop_scale_tv_11)
    lateinit var tv11: View
    @BindView(R.id.editor_ac_pop_scale_tv_34)
    lateinit var tv34: View
    @BindView(R.id.editor_ac_pop_scale_tv_43)
    lateinit var tv43: View
    @BindView(R.id.editor_ac_pop_scale_tv_219)
    lateinit var tv219: View

    lateinit var videoEditor: VideoEditor
    lateinit var editorActivityViewModel: EditorActivityViewModel

    override fun onBind() {
        super.onBind()
        // The first highlight comes from the timeline's stored scale type, so reopening the panel
        // shows the ratio last applied.
        refreshSelection(videoEditor.timeline.scaleType)
        bindClickListeners()
    }

    /**
     * Every option shares this one listener, and onClick tells them apart by view id.
     */
    fun bindClickListeners() {
        tv11.setOnClickListener(this)
        tv916.setOnClickListener(this)
        tv169.setOnClickListener(this)
        tvOrigin.setOnClickListener(this)
        tv34.setOnClickListener(this)
        tv43.setOnClickListener(this)
        tv219.setOnClickListener(this)
    }

    fun selectScaleType(scaleType: Int) {
        // The highlight follows the clicked value, not a fresh read of the timeline, and is set
        // before the view model is told.
        refreshSelection(scaleType)
        editorActivityViewModel.setVideoScaleType(scaleType)
    }

    fun refreshSelection(scaleType: Int) {
        // All seven are cleared first so that at most one stays selected. A scale type matching no
        // branch leaves none highlighted.
        tvOrigin.isSelected = false
        tv11.isSelected = false
        tv169.isSelected = false
        tv916.isSelected = false
        tv34.isSelected = false
        tv43.isSelected = false
        tv219.isSelected = false
        when {
            scaleType == Segment.PlayerTrackType.origin -> {
                tvOrigin.isSelected = true
            }
            scaleType == Segment.PlayerTrackType.ratio169 -> {
                tv169.isSelected = true
            }
            scaleType == Segment.PlayerTrackType.ratio916 -> {
                tv916.isSelected = true
            }
            scaleType == Segment.PlayerTrackType.ratio11 -> {
                tv11.isSelected = true
            }
            scaleType == Segment.PlayerTrackType.ratio34 -> {
                tv34.isSelected = true
            }
            scaleType == Segment.PlayerTrackType.ratio43 -> {
                tv43.isSelected = true
            }
            scaleType == Segment.PlayerTrackType.ratio219 -> {
                tv219.isSelected = true
            }
        }
    }

    override fun onClick(v: View) {
        // Taps that ClickFilter judges too fast are dropped before any selection or view model
        // change.
        if (ClickFilter.isFastClick(v)) {
            return
        }
        // Ids not listed here fall through with no effect.
        when (v.id) {
            R.id.editor_ac_pop_scale_tv_11 -> {
                selectScaleType(Segment.PlayerTrackType.ratio11)
            }
            R.id.editor_ac_pop_scale_tv_916 -> {
                selectScaleType(Segment.PlayerTrackType.ratio916)
            }
            R.id.editor_ac_pop_scale_tv_169 -> {
                selectScaleType(Segment.PlayerTrackType.ratio169)
            }
            R.id.editor_ac_pop_scale_tv_origin -> {
                selectScaleType(Segment.PlayerTrackType.origin)
            }
            R.id.editor_ac_pop_scale_tv_34 -> {
                selectScaleType(Segment.PlayerTrackType.ratio34)
            }
            R.id.editor_ac_pop_scale_tv_43 -> {
                selectScaleType(Segment.PlayerTrackType.ratio43)
            }
            R.id.editor_ac_pop_scale_tv_219 -> {
                selectScaleType(Segment.PlayerTrackType.ratio219)
            }
        }
    }
}
