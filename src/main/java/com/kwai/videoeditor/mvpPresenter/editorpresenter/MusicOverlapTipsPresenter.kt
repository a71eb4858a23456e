/*
 * Shows a timeline guide when a selected music track partly overlaps another music track. On bind
 * it writes false to "need_show_music_overlap_tips" and observes AUDIO_MUSIC selections. Each
 * selection calls showOverlapGuide, which runs hasOverlap and anchors the guide at the track's
 * first timeline marker. Overlap is compared in timeline positions, after each asset's clip-bound
 * range has been converted to project time.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter

import android.view.View
import butterknife.BindView
import com.kwai.videoeditor.R
import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.models.project.TrackType
import com.kwai.videoeditor.mvpModel.entity.SelectTrackData
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel
import com.kwai.videoeditor.mvpModel.entity.editor.TargetTypeObserver
import com.kwai.videoeditor.utils.calculateTrackRange
import com.kwai.videoeditor.widget.customView.axis.refactor.NewTimeAxisView
import com.kwai.videoeditor.widget.customView.customguideview.GuideView
import unnamed.AudioAsset
import unnamed.BasePresenter
import unnamed.FadeCalculator
import unnamed.PreferenceStore
import unnamed.TimelineUtils

class MusicOverlapTipsPresenter : BasePresenter() {
    lateinit var mVideoEditor: VideoEditor
    @BindView(R.id.tag_marker_container)
    lateinit var tagMarkerViewContainer: View
    lateinit var editorActivityViewModel: EditorActivityViewModel

    @BindView(R.id.ac_editor_guide)
    lateinit var guideView: GuideView

    @BindView(R.id.axis_time_view)
    lateinit var timeline: NewTimeAxisView

    override fun onBind() {
        super.onBind()
        // Writes false to this flag every time the presenter binds.
        PreferenceStore(getContext()).putBoolean("need_show_music_overlap_tips", false)
        editorActivityViewModel.selectTrackData.observe(getActivity(), object :
            TargetTypeObserver(TrackType.AUDIO_MUSIC) {
            override fun onDataChange(selectTrackData: SelectTrackData) {
                // Deselection events are ignored.
                if (selectTrackData.isSelect) {
                    showOverlapGuide(selectTrackData.id)
                }
            }
        })
    }

    fun hasOverlap(musicId: Long): Boolean {
        // Only type 4 (music) assets are compared; with one or none, no overlap is possible.
        val audioList = mutableListOf<AudioAsset>()
        mVideoEditor.getProject().getAudioAssets().forEach {
            if (it.getType() == 4) {
                audioList.add(it)
            }
        }

        if (audioList.size <= 1) {
            return false
        }

        // If the id is not found, start and end stay 0.0 and are compared as that position.
        val musicTrack = mVideoEditor.getProject().findTrackById(musicId)
        var musicTrackStart = 0.0
        var musicTrackEnd = 0.0
        musicTrack?.let {
            FadeCalculator.calculateTrackRange(
                mVideoEditor.getProject(),
                it.getTrackRange(),
                it
            )
                .let { pair ->
                    musicTrackStart = pair.first
                    musicTrackEnd = pair.second
                }
        }

        val musicTrackStartPos = TimelineUtils.toTimelinePosition(mVideoEditor.getProject(), musicTrackStart)
        val musicTrackEndPos = TimelineUtils.toTimelinePosition(mVideoEditor.getProject(), musicTrackEnd)

        // The list includes the selected track itself, which matches its own range exactly and is
        // skipped below. Example: selected 2–5 against 4–8 gives 2<8 and 5>4, so true. Touching
        // ranges such as 5–8 fail 5>5 and do not count.
        audioList.forEach {
            val start = TimelineUtils.toTimelinePosition(mVideoEditor.getProject(),
                FadeCalculator.toProjectTime(mVideoEditor.getProject(), it.getTrackRange().getStartTime(), it.getBindClipId()))
            val end = TimelineUtils.toTimelinePosition(mVideoEditor.getProject(),
                FadeCalculator.toProjectTime(mVideoEditor.getProject(), it.getTrackRange().getEndTime(), it.getBindClipId()))

            //如果条轨在前后有所留白，保证不全重合
            if (musicTrackStartPos < end && musicTrackEndPos > start) {
                // Any track with an identical range is skipped, not only the selected one.
                if (musicTrackEndPos == end && start == musicTrackStartPos) {
                    //条轨全重合，不展示
                    return@forEach
                }
                return true
            }
        }
        return false
    }

    fun showOverlapGuide(musicId: Long) {
        if (hasOverlap(musicId)) {
            // Without a marker for this id, nothing is shown.
            val markerView = timeline?.getMarkersById(musicId)
            if (markerView.isNullOrEmpty()) {
                return
            }
            markerView[0]?.let {
                // The guide is shown under the key "key_guide_music_overlays", anchored to the
                // first marker with no vertical padding.
                guideView?.showGuide(
                    "key_guide_music_overlays",
                    it,
                    paddingTop = 0,
                    paddingBottom = 0
                )
            }
        }
    }
}
