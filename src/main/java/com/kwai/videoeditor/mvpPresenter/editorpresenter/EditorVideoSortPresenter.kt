/*
 * Lets the user reorder the clips of a segmented video. A menu tap asks the view model to sort the
 * clip track under the playhead. The view model's videoSort event opens the sort fragment, which
 * reports back through the SortListener callbacks. While the fragment is open, a thumbnail
 * generator is registered with AECompiler and released on dismissal or unbind. Applying a new
 * order records an undo step and seeks back to the clip that was playing.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter

import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import butterknife.OnClick
import com.kwai.video.editorsdk2.ThumbnailGenerator
import com.kwai.videoeditor.R
import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.models.project.VideoTrackInfo
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer
import com.kwai.videoeditor.ui.fragment.EditorVideoSortFragment
import com.kwai.videoeditor.utils.AECompiler
import unnamed.Analytics
import unnamed.BasePresenter
import unnamed.Clip
import unnamed.Logger
import unnamed.TimelineUtils

class EditorVideoSortPresenter : BasePresenter(), EditorVideoSortFragment.SortListener {

    lateinit var videoEditor: VideoEditor
    lateinit var videoPlayer: VideoPlayer

    /**
     * This is fetched with the activity as its scope in onBind, and stays null until then.
     */
    private var editorActivityViewModel: EditorActivityViewModel? = null

    /**
     * 缩略图的生成器
     */
    private var thumbnailGenerator : ThumbnailGenerator? = null

    override fun onBind() {
        super.onBind()

        editorActivityViewModel = ViewModelProviders.of(getActivity()).get(EditorActivityViewModel::class.java)
        editorActivityViewModel?.videoSort?.observe(getActivity(), Observer {
            // The value emitted here is passed to the sort fragment as its current time.
            it?.let {
                showSortFragment(it)
            }
        })
    }

    override fun onUnbind() {
        super.onUnbind()
        thumbnailGenerator?.release()
    }

    @OnClick
    fun clickMenuSort(v : View){
        Analytics.logEvent("edit_picture_sorting_click")
        val pts = videoPlayer.clampedPlaybackTime
        val track = TimelineUtils.getClipTrackAt(videoEditor.project, pts)
        // If no track is at the playhead, nothing is sorted and the time is only logged.
        if(track != null){
            editorActivityViewModel?.tracksSort(track.id)
        }else{
            Logger.e("clickMenuSort error Msg: currentPts = ${videoPlayer.clampedPlaybackTime}", "EditorSortPresenter")
        }
    }

    override fun onSortDismissed() {
        thumbnailGenerator?.release()
        // The field is set to null after release so the release in onUnbind skips it.
        thumbnailGenerator = null
    }

    override fun onTracksSelected(tracks: ArrayList<VideoTrackInfo>?) {
        // Lists with one entry or none are ignored, which matches buildTrackInfos sending no
        // entries in that case.
        if (tracks != null && tracks.size > 1) {
            val oldSpeed = videoEditor.project.height
            val oldWidth = videoEditor.project.width

            //记录排序前当前时间的最后一个片段，排序后据此定位
            val beforeSortLastTrack = videoEditor.project.getClipsAt(videoPlayer.clampedPlaybackTime)?.lastOrNull() ?: return
            //按新顺序更新轨道
            videoEditor.sortTracks(tracks)
            val atfer = TimelineUtils.getTimeOfTrack(videoEditor.project, beforeSortLastTrack.id)

            val title = getContext()?.getString(R.string.back_step_tips, getString(R.string.video_editor_sort_tip)) ?: ""
            // If the project width or height changed after sorting, this goes through
            // setSubtitleStickerAssetUpdate with the undo title; otherwise the title is pushed as
            // a plain step.
            if (oldSpeed != videoEditor.project.height || oldWidth != videoEditor.project.width) {
                editorActivityViewModel?.setSubtitleStickerAssetUpdate(title)
            } else {
                editorActivityViewModel?.pushStep(title)
            }

            // Seeks slightly past the anchor's new time, for example 12.0 becomes 12.01, so the
            // position falls after that time and not exactly on it.
            videoPlayer.seekTo(atfer + 0.01)
        }
    }

    private fun showSortFragment(currentTime : Long){

        //暂停播放
        videoPlayer.pause()

        val trackInfos = buildTrackInfos(videoEditor.project.trackAssets)
        val tools = EditorVideoSortFragment.newInstance(currentTime, trackInfos)
        tools.listener = this
        tools.showAllowingStateLoss(getActivity().supportFragmentManager, "EditorVideoSortFragment")

        //创建 thumbnailGenerator 用于缩略图的获取
        thumbnailGenerator = ThumbnailGenerator(getActivity().applicationContext,0.5, 150, 150)
        thumbnailGenerator?.let {
            it.SetProjectSeparate(true)
            // The generator's native address is passed to AECompiler so that the sort list can use
            // it for thumbnails.
            AECompiler.setThumbnailWrapperProjectAddress(it.nativeThumbnailGenAddress)
        }
    }

    /**
     * 创建 分段式视频的段描述信息
     */
    private fun buildTrackInfos(tracks: List<Clip>?): ArrayList<VideoTrackInfo> {

        val trackInfos = ArrayList<VideoTrackInfo>()
        if (tracks == null || tracks.size <= 1) {
            //小于两个不需要排序
            return trackInfos
        } else {
            for (track in tracks) {
                trackInfos.add(
                    VideoTrackInfo(
                        track.id, track.timeRange.startTime,
                        track.sourceRange.startTime, track.timeRange.endTime - track.timeRange.startTime,
                        track.path, track.trackIndex, track.speed, track.layerIndex
                    )
                )
            }
        }

        return trackInfos
    }

    companion object
}
