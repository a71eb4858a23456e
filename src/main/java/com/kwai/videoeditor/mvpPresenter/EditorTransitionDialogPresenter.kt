/*
 * Runs the transition picker dialog in the video editor. It fills a CoordinatorListView with two
 * lists: group labels, and content rows that put each group's header before its transitions. It
 * learns which clip boundary is being edited from the view model's transition channel. That state
 * is kept in transitionState, which clicks change and the item binders read. A tap applies the
 * transition at once and plays a short preview. Confirm closes the dialog and, only if the choice
 * differs from the original, applies it again and records an undo step.
 */
package com.kwai.videoeditor.mvpPresenter

import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import butterknife.BindView

import com.kwai.videoeditor.PlayerAction
import com.kwai.videoeditor.R
import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel
import com.kwai.videoeditor.mvpModel.entity.editor.TransitionConfig
import com.kwai.videoeditor.mvpModel.entity.editor.TransitionDataForCoordinatorList
import com.kwai.videoeditor.mvpModel.entity.editor.TransitionDataForCoordinatorList.TYPE
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer
import com.kwai.videoeditor.proto.kn.TransitionParam
import com.kwai.videoeditor.widget.customView.customeditorview.CoordinatorListView
import com.kwai.videoeditor.widget.customView.customeditorview.CoordinatorListView.DelegateAdapter.ItemUiCreator

import unnamed.Analytics
import unnamed.BasePresenter
import unnamed.EditorDialog
import unnamed.ErrorReporter
import unnamed.Subject
import unnamed.TimelineUtils
import unnamed.TransitionChecker
import unnamed.TransitionHelper
import unnamed.VideoProject
import unnamed.dp2px
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class EditorTransitionDialogPresenter : BasePresenter() {
    lateinit var mVideoEditor: VideoEditor
    lateinit var videoPlayer: VideoPlayer
    lateinit var editorDialog: EditorDialog
    lateinit var observerManager: Subject<Any>
    lateinit var editorActivityViewModel: EditorActivityViewModel
    /**
     * Set by the content click listener from the clicked view's plain tag, when it has one.
     */
    var selectedTag: String? = null
    private var selectedTransition: VideoProject? = null
    /**
     * Subscription that watches a preview playback. It is disposed when the player pauses, when
     * the presenter unbinds, or when a new preview starts.
     */
    private var playerDisposable: Disposable? = null
    @BindView(R.id.coordinator_list_view)
    @JvmField
    var coordinatorListView: CoordinatorListView<TransitionDataForCoordinatorList>? = null
    @BindView(R.id.rootView)
    @JvmField
    var mRootView: View? = null
    /**
     * Null until setTransitionState runs. While it is null, updateSelection does nothing, taps
     * apply nothing, and the item binder treats the position as HEAD.
     */
    private var transitionState: TransitionState? = null

    /**
     * Label row source: one HEADER entry per group name, in the order of
     * TransitionConfig.groupNameList.
     */
    private val transitionLabelList by lazy {
        val uiDataList = ArrayList<TransitionDataForCoordinatorList>()
        TransitionConfig.groupNameList.forEach {
            uiDataList.add(TransitionDataForCoordinatorList(TransitionDataForCoordinatorList.TYPE.HEADER, it, null))
        }
        uiDataList
    }

    /**
     * Content row source. Groups A{x,y} and B{z} build [H A, T x, T y, H B, T z]. After the first
     * header is dropped this becomes [T x, T y, H B, T z]. removeAt(0) needs at least one group.
     */
    private val transitionContentWithLabelList by lazy {
        val uiDataList = ArrayList<TransitionDataForCoordinatorList>()
        TransitionConfig.groupList.forEach {
            uiDataList.add(TransitionDataForCoordinatorList(TransitionDataForCoordinatorList.TYPE.HEADER, it.name, null))
            it.dataList.forEach { transitionData ->
                uiDataList.add(TransitionDataForCoordinatorList(TransitionDataForCoordinatorList.TYPE.TRANSITION, it.name, transitionData))
            }
        }
        uiDataList.removeAt(0)
        uiDataList
    }

    companion object {}

    enum class TransitionChangeActionValue {
        NEW_SELECT, CLEAR_SELECT_STATE, NEXT
    }

    enum class VideoPositionType {
        POSITION_HEAD, POSITION_MIDDLE, POSITION_TAIL
    }

    /**
     * originTransition is the type in place when the state arrived. currentTransition follows
     * taps. applyChangedTransition compares the two.
     */
    data class TransitionState(
            var positionType: VideoPositionType?,
            var videoTrackId: Long?,
            var originTransition: Int?,
            var currentTransition: Int?
    )

    /**
     * Message passed through the view model's transition channel. transitionState is null for
     * CLEAR_SELECT_STATE.
     */
    data class TransitionChangeAction(
            var TransitionChangeActionValue: TransitionChangeActionValue,
            val transitionState: TransitionState?
    )

    /**
     * Assets are refreshed before the list and buttons are set up.
     */
    override fun onBind() {
        super.onBind()
        mVideoEditor.videoProject.refreshAssets()
        setupCoordinatorList()
        setupButtons()
        /**
         * A pause, whether from the user or from the preview reaching its end, cancels any running
         * preview watcher so it cannot pause or seek again later.
         */
        addToAutoDisposes(videoPlayer.playStatusFlowable.subscribe(Consumer {
            if (it.status != VideoPlayer.PlayStatus.PAUSE) {
                return@Consumer
            }
            if (playerDisposable?.isDisposed == false) {
                playerDisposable?.dispose()
            }
        }, ErrorReporter.SchedulerFactory.createErrorHandler("", 95)))

        /**
         * NEW_SELECT and NEXT are handled the same way: the state is replaced and the list is
         * redrawn and scrolled. CLEAR_SELECT_STATE only drops selectedTransition.
         */
        observerManager.addObserver(editorActivityViewModel.getVideoTransition(), Observer<TransitionChangeAction> { action ->
            if (action != null) {
                when (action.TransitionChangeActionValue) {
                    TransitionChangeActionValue.NEW_SELECT -> {
                        action.transitionState?.let { setTransitionState(it) }
                    }
                    TransitionChangeActionValue.CLEAR_SELECT_STATE -> {
                        selectedTransition = null
                    }
                    TransitionChangeActionValue.NEXT -> {
                        action.transitionState?.let { setTransitionState(it) }
                    }
                }
            }
        })
        Analytics.reportEvent("edit_transition_click")
    }

    /**
     * Stops the preview watcher so it cannot drive the player after the dialog is gone.
     */
    override fun onUnbind() {
        super.onUnbind()
        if (playerDisposable?.isDisposed == false) {
            playerDisposable?.dispose()
        }
    }

    /**
     * Commits only when the choice changed. With origin 3 and current 3 nothing happens. pushStep
     * is true, so an undo step is recorded instead of a preview playing.
     */
    private fun applyChangedTransition() {
        if (transitionState?.currentTransition != transitionState?.originTransition) {
            val position = transitionState?.positionType
            val trackId = transitionState?.videoTrackId
            val currentTransition = transitionState?.currentTransition
            if (currentTransition != null) {
                applyTransition(position, trackId, currentTransition, true)
            }
        }
    }

    private fun dismissDialog() {
        editorDialog.dismiss()
    }

    /**
     * Posts to the same view-model channel that onBind observes.
     */
    private fun clearSelectState() {
        editorActivityViewModel.setVideoTransition(TransitionChangeAction(TransitionChangeActionValue.CLEAR_SELECT_STATE, null))
    }

    private fun createContentAdapter() = object : ItemUiCreator<TransitionDataForCoordinatorList> {
        // View types are TYPE ordinals. Any other value, such as the -1 from getViewType, gets no
        // layout.
        override fun getLayoutRes(viewType: Int): Int? = when {
            viewType == TYPE.HEADER.ordinal -> R.layout.editor_transition_list_content_header_item
            viewType == TYPE.TRANSITION.ordinal -> R.layout.editor_transition_list_content_item
            else -> null
        }

        override fun getViewType(items: List<TransitionDataForCoordinatorList>, position: Int): Int {
            if (position < 0 || position >= items.size) {
                return -1
            }
            return items[position].type.ordinal
        }

        override fun createLayoutManager(): LinearLayoutManager {
            return LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        }

        // Header rows need no binding beyond their layout.
        override fun bindItem(data: TransitionDataForCoordinatorList, dataView: View) {
            if (data.type == TYPE.TRANSITION) {
                bindTransitionItem(data, dataView)
            }
        }

        private fun bindTransitionItem(item: TransitionDataForCoordinatorList, dataView: View) {
            // Stores the transition type as an Int so the click listener can read it back.
            dataView.setTag(R.id.transition_view_tag, item.data?.transitionType)
            dataView.isSelected = transitionState?.currentTransition == item.data?.transitionType
            val textView = dataView.findViewById<Button>(R.id.content_button)
            // TRANSITION rows must carry non-null data with an icon, because of the !! here.
            val img = dataView.context.getDrawable(item.data?.transitionIcon!!)
            // setCompoundDrawables uses the drawable's bounds, so they are set here to 35 by 30
            // dp.
            img?.setBounds(0, 0, 35f.dp2px(), 30f.dp2px())
            textView.setCompoundDrawables(null, img, null, null)
            textView.text = item.data?.transitionText
            // Some transitions are only allowed between two clips, not at the head or tail
            textView.isEnabled = !((transitionState?.positionType ?: VideoPositionType.POSITION_HEAD) != VideoPositionType.POSITION_MIDDLE
                    && TransitionHelper.isMiddleOnlyTransition(item.data!!.transitionType))
            // A null position counts as HEAD. A middle-only transition is therefore disabled at
            // the head, at the tail, or before any state has arrived.
            dataView.isEnabled = textView.isEnabled
        }
    }

    /**
     * Label rows all use one view type, 0, and one layout.
     */
    private fun createLabelAdapter() = object : ItemUiCreator<TransitionDataForCoordinatorList> {
        override fun getLayoutRes(viewType: Int): Int? {
            return R.layout.editor_transition_list_label_item
        }

        override fun getViewType(items: List<TransitionDataForCoordinatorList>, position: Int): Int {
            return 0
        }

        override fun createLayoutManager(): LinearLayoutManager {
            return LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        }

        override fun bindItem(data: TransitionDataForCoordinatorList, dataView: View) {
            // Tagged with the group name.
            dataView.setTag(R.id.label_view_tag, data.group)
            val labelTextView = dataView.findViewById<TextView>(R.id.label_text)
            labelTextView.text = data.group
        }
    }

    private fun setupCoordinatorList() {
        val labelAdapter = createLabelAdapter()
        val contentAdapter = createContentAdapter()
        coordinatorListView?.bindViewHolder(labelAdapter, contentAdapter)
        // A tap on a transition row stores its type in transitionState and applies it with
        // pushStep false, which triggers a preview. Rows without the transition tag, such as
        // headers, change nothing.
        coordinatorListView?.setOnContentClickListener(View.OnClickListener { view ->
            if (view.getTag() != null) {
                selectedTag = view.getTag() as String
            }
            if (view.getTag(R.id.transition_view_tag) != null) {
                // If transitionState is null the assignment is skipped, currentTransition reads
                // back as null, and nothing is applied.
                transitionState?.currentTransition = view.getTag(R.id.transition_view_tag) as Int
                val position = transitionState?.positionType
                val trackId = transitionState?.videoTrackId
                val currentTransition = transitionState?.currentTransition
                if (currentTransition != null) {
                    applyTransition(position, trackId, currentTransition, false)
                }
            }
        })
    }

    private fun setupButtons() {
        // The confirm view is the only path to the committing apply.
        mRootView?.findViewById<View>(R.id.confirm)?.run {
            setOnClickListener {
                confirm()
            }
        }
        mRootView?.findViewById<TextView>(R.id.title)?.run {
            this.setText(R.string.all_transfer)
        }
    }

    /**
     * clearSelectState does not touch transitionState, so applyChangedTransition still sees the
     * tapped value after the dialog closes.
     */
    private fun confirm() {
        dismissDialog()
        clearSelectState()
        applyChangedTransition()
        Analytics.reportEvent("edit_transition_confirm")
    }

    /**
     * Items are reset on every state change, then the content list scrolls to the current
     * transition if one is found.
     */
    private fun updateSelection() {
        transitionState ?: return
        coordinatorListView?.setItems(transitionLabelList, transitionContentWithLabelList)
        val index = findSelectedIndex(transitionContentWithLabelList)
        if (index != null) {
            coordinatorListView?.setInitialContentPos(index)
        }
    }

    /**
     * Header rows have null data and are skipped. The first matching index is returned, or null
     * when the current type is absent.
     */
    private fun findSelectedIndex(list: List<TransitionDataForCoordinatorList>): Int? {
        for ((index, item) in list.withIndex()) {
            val itemTransition = item.data?.transitionType ?: continue
            if (transitionState?.currentTransition == itemTransition) {
                return index
            }
        }
        return null
    }

    /**
     * Called from the view-model observer for both NEW_SELECT and NEXT.
     */
    fun setTransitionState(state: TransitionState) {
        transitionState = state
        updateSelection()
    }

    /**
     * Returns without effect for the head position, for a missing track, for a type that
     * TransitionConfig does not know, or when TransitionChecker rejects the transition. Otherwise
     * the video editor is updated, and then either an undo step is pushed or a preview plays.
     */
    private fun applyTransition(position: VideoPositionType?, trackId: Long?, transition: Int, pushStep: Boolean) {
        if (position == VideoPositionType.POSITION_HEAD) {
            return
        }
        if (trackId == null) {
            return
        }
        val transitionType = TransitionConfig.getTransitionByTransitionType(transition) ?: return
        // The duration comes from the fifth component of the config entry. It is passed as the
        // parameter value.
        val duration = transitionType.component5()
        val transitionEffect = TransitionParam()
        transitionEffect.type = transition
        transitionEffect.value = duration.toDouble()

        if (!TransitionChecker.canApplyTransition(mVideoEditor, trackId, transitionEffect)) {
            return
        }
        mVideoEditor.updateTransition(trackId, transitionEffect)
        if (pushStep) {
            // Pausing first ends any running preview through the play-status subscription.
            videoPlayer.pause()
            val desc = activity.getString(R.string.back_step_tips, activity.getString(R.string.all_transfer))
            editorActivityViewModel.pushStep(desc)
        } else {
            seekToPosition(trackId)
        }
    }

    // Previews the transition: plays from 1s before the transition point and stops 1.5s after it
    private fun seekToPosition(trackId: Long) {
        // For a transition at 10, playback seeks to 9 and previews up to 11.5.
        val seekTime = TimelineUtils.getTransitionTime(mVideoEditor.videoProject, trackId) - 1
        val playEnd = TimelineUtils.getTransitionTime(mVideoEditor.videoProject, trackId) + 1.5

        // Only one watcher may run, so a new tap cancels the previous preview's watcher.
        if (playerDisposable?.isDisposed == false) {
            playerDisposable?.dispose()
        }
        videoPlayer.seekTo(seekTime, PlayerAction.SEEKTO)
        // On each seek event, once the clamped time reaches playEnd, the watcher ends itself and
        // pauses. If playback went past playEnd, it snaps back to exactly playEnd.
        playerDisposable = videoPlayer.seekFlowable.subscribe(Consumer {
            if (videoPlayer.clampedPlaybackTime >= playEnd) {
                if (playerDisposable?.isDisposed == false) {
                    playerDisposable?.dispose()
                }
                videoPlayer.pause()
                if (videoPlayer.clampedPlaybackTime > playEnd) {
                    videoPlayer.seekTo(playEnd, PlayerAction.SEEKTO)
                }
            }
        }, ErrorReporter.SchedulerFactory.createErrorHandler("", 218))
        // Playback starts only after the watcher is in place, so the end point cannot be missed.
        videoPlayer.play()
    }

}
