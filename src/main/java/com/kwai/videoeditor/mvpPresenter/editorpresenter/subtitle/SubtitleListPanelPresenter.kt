/*
 * Drives a panel that lists the project's subtitle stickers and keeps its highlighted entry in
 * step with the editor's selection. Opening the panel copies the subtitles from the project, sorts
 * them by start time, hands them to the adapter and animates the panel in. Three observed streams
 * (edited subtitle id, subtitle actions, track selection) update the shared selectedSubtitleId,
 * and some of them hide the panel or scroll the list. Tapping an item hides the panel, seeks the
 * player if needed and publishes the selection to both view models. The lateinit fields must be
 * assigned before onBind, because its listeners and observers read them.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle

import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import com.kwai.videoeditor.PlayerAction
import com.kwai.videoeditor.R
import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.models.project.TrackType
import com.kwai.videoeditor.mvpModel.entity.SelectTrackData
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel
import com.kwai.videoeditor.mvpModel.entity.editor.ShortcutMenuViewModel
import com.kwai.videoeditor.mvpModel.entity.editor.TargetTypeObserver
import com.kwai.videoeditor.mvpModel.entity.editor.TextStickerViewModel
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer
import com.kwai.videoeditor.ui.adapter.SubtitleListAdapter
import com.kwai.videoeditor.utils.getAssetTimeRange
import unnamed.AnimationHelper
import unnamed.BasePresenter
import unnamed.EventReporter
import unnamed.FadeCalculator
import unnamed.Subject
import unnamed.SubtitleItemClickListener
import unnamed.TextTrackItem
import unnamed.TimelineUtils
import unnamed.VideoProject

class SubtitleListPanelPresenter : BasePresenter() {
    @BindView(R.id.subtitle_list_recycler)
    var listRecyclerView: RecyclerView? = null
    @BindView(R.id.subtitle_list_close)
    var clostBtn: View? = null
    @BindView(R.id.subtitle_list_panel)
    var subtitleListPanel: View? = null
    @BindView(R.id.subtitle_list_entry)
    var subtitleListEntry: View? = null
    @BindView(R.id.subtitle_list_title)
    var titleTextView: TextView? = null

    private var shortcutMenuViewModel: ShortcutMenuViewModel? = null

    lateinit var videoEditor: VideoEditor
    lateinit var mVideoPlayer: VideoPlayer
    lateinit var observerManager: Subject<Any>
    lateinit var editorActivityViewModel: EditorActivityViewModel
    lateinit var textStickerViewModel: TextStickerViewModel

    /**
     * Starts at 0 until an id is observed or clicked; the adapter highlight, the scroll lookups
     * and the hide checks all compare against it.
     */
    private var selectedSubtitleId: Long = 0
    /**
     * Holds the subtitles in display order, so an index from indexOfFirst here is also the adapter
     * position used for scrolling.
     */
    private val assetList = arrayListOf<TextTrackItem>()
    private var adapter: SubtitleListAdapter? = null

    override fun onBind() {
        super.onBind()
        shortcutMenuViewModel = ViewModelProviders.of(getActivity()).get(ShortcutMenuViewModel::class.java)

        // Reloads from the project on every open, so the list reflects edits made while the panel
        // was closed.
        subtitleListEntry?.setOnClickListener {
            textStickerViewModel.setSubtitleListPanelState(true)

            loadAssetsFromProject()
            refreshList()
        }

        clostBtn?.setOnClickListener {
            animatePanelHide()
            textStickerViewModel.setSubtitleListPanelState(false)
        }

        // A null id is ignored, so the last known selection stays in place.
        observerManager.observe(textStickerViewModel.currentEditSubtitleId, Observer {
            if (it != null) {
                selectedSubtitleId = it
            }
        })

        // action 4 on the subtitle being edited closes the panel
        observerManager.observe(textStickerViewModel.getSubtitleAction(), Observer {
            if (it != null && it.action == 4 && selectedSubtitleId == it.assetId) {
                animatePanelHide()
            }
        })

        // Only sticker-subtitle selections arrive here. A panel height of 0 is treated as closed:
        // deselecting the current subtitle hides an open panel, and selecting a different one
        // while the panel is open moves the highlight and scrolls. While the panel is closed, a
        // new selection leaves selectedSubtitleId unchanged here.
        observerManager.observe(editorActivityViewModel.selectTrackData, object : TargetTypeObserver(TrackType.STICKER_SUBTITLE) {
            override fun onDataChange(selectTrackData: SelectTrackData) {
                if (!selectTrackData.isSelect && selectTrackData.id == selectedSubtitleId) {
                    if (subtitleListPanel?.height != 0) {
                        animatePanelHide()
                    }
                }
                if (selectTrackData.isSelect) {
                    if (selectedSubtitleId != selectTrackData.id) {
                        if (subtitleListPanel?.height != 0) {
                            selectedSubtitleId = selectTrackData.id
                            scrollToSelected()
                        }
                    }
                }
            }
        })

        listRecyclerView?.layoutManager = LinearLayoutManager(getContext())
        adapter = SubtitleListAdapter()
        // The panel hides before the seek and the selection updates, and the id is stored last so
        // later observer callbacks see this item as current.
        adapter?.setListener(object : SubtitleItemClickListener {
            override fun onItemClick(asset: TextTrackItem) {
                shortcutMenuViewModel?.dismissShortCutMenu()
                animatePanelHide()
                seekToAsset(asset)
                textStickerViewModel.setSubtitleListItemSelect(asset.id)
                editorActivityViewModel.setSelectTrackData(asset.id, TrackType.STICKER_SUBTITLE)
                selectedSubtitleId = asset.id
            }
        })
        listRecyclerView?.adapter = adapter
    }

    /**
     * Shared by the close button, item clicks, action 4 and deselection; the panel is both the
     * view animated and the reference passed to the helper.
     */
    private fun animatePanelHide() {
        AnimationHelper.animatePanel(subtitleListPanel, subtitleListPanel, false)
    }

    private fun loadAssetsFromProject() {
        val project = videoEditor.videoProject
        assetList.clear()
        assetList.addAll(project.subtitleStickers)
        // Sorting is skipped for zero or one item, where order cannot change.
        if (assetList.size > 1) {
            assetList.sortWith(SubtitleOrderComparator(project))
        }
    }

    private fun refreshList() {
        // The title is filled from a string resource with the item count, for example 3 for three
        // subtitles.
        titleTextView?.text = getContext()?.getString(R.string.subtitle_size, assetList.size)

        adapter?.updateItems(assetList, selectedSubtitleId)
        val index = assetList.indexOfFirst { it.id == selectedSubtitleId }
        // The panel always animates open; it scrolls only when the selected subtitle is in the
        // list. Scrolling waits for the animation to end, so it runs against the final layout.
        AnimationHelper.animatePanel(subtitleListPanel, subtitleListPanel, true, callback = object : AnimationHelper.Listener {
            override fun onEnd() {
                if (index != -1) {
                    listRecyclerView?.scrollToPosition(index)
                }
            }
        })

        EventReporter.report("subtitle_list")
    }

    /**
     * Moves the highlight without reloading the list; if the id is not in assetList, index is -1
     * and no scroll happens.
     */
    private fun scrollToSelected() {
        adapter?.setSelectedId(selectedSubtitleId)
        val index = assetList.indexOfFirst { it.id == selectedSubtitleId }
        if (index != -1) {
            listRecyclerView?.scrollToPosition(index)
        }
    }

    // seeks into the subtitle only when it is not already shown at the current time
    private fun seekToAsset(asset: TextTrackItem) {
        var currentTime = mVideoPlayer.clampedPlaybackTime
        // Set when the tapped subtitle is among those found at the current playback time.
        var canProcess = false
        TimelineUtils.findSubtitlesAtTime(videoEditor.videoProject, currentTime).forEach {
            if (it.id == asset.id) {
                canProcess = true
            }
        }
        if (canProcess) {
            return
        }
        // Lands slightly past the subtitle's start; a start of 2.0 seeks to 2.033.
        mVideoPlayer.seekTo(asset.displayRange.startTime + 0.033, PlayerAction.SEEKTO)
    }


    /**
     * Orders subtitles by the start of their time range in the project.
     */
    class SubtitleOrderComparator(private val project: VideoProject) : Comparator<TextTrackItem> {
        /**
         * Compares by start time resolved against the project, so a start of 1.5 versus 3.0 gives
         * a negative result and the first item sorts earlier. Equal starts give 0, and the stable
         * sortWith keeps their project order.
         */
        override fun compare(o1: TextTrackItem, o2: TextTrackItem): Int {
            val p1 = FadeCalculator.getAssetTimeRange(o1, project).startTime
            val p2 = FadeCalculator.getAssetTimeRange(o2, project).startTime
            return compareValues(p1, p2).toInt()
        }

    }
}
