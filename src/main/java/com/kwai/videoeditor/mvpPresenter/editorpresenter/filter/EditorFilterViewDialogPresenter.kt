/*
 * Runs a filter panel for a video editor: it keeps track of which clip the filter applies to,
 * shows the chosen filter's strength on a seek bar, and writes filter choices into the editor for
 * one clip or for all clips. onBind reads the selected track from the editor view model and must
 * set trackType before it binds observers, the confirm button and the starting state, because each
 * of these branches on it. The FilterViewModel LiveData feed onFilterUpdate, which updates the
 * seek panel and can pass the filter through applyFilter to applyFilterParams, while updateTrack
 * changes currentTrack and hands its filter id to the view model. A copy of the project taken on
 * entry is restored when the user cancels and confirms the discard. Confirming instead records an
 * undo step, closes the panel and sends analytics.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.filter

import android.util.Pair
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.SeekBar
import android.widget.TextView

import androidx.lifecycle.Observer

import butterknife.BindView
import butterknife.OnCheckedChanged

import com.kwai.videoeditor.PlayerAction
import com.kwai.videoeditor.R
import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.models.project.TrackType
import com.kwai.videoeditor.mvpModel.NonStickyObserver
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel
import com.kwai.videoeditor.mvpModel.entity.effects.EffectCategoryEntity
import com.kwai.videoeditor.mvpModel.entity.effects.FilterEntity
import com.kwai.videoeditor.mvpModel.entity.filter.FilterViewModel
import com.kwai.videoeditor.mvpModel.manager.EffectReporter.EffectEnterReportParamsBuilder
import com.kwai.videoeditor.mvpModel.manager.EffectReporter.EffectFilterExitReportParamsBuilder
import com.kwai.videoeditor.mvpModel.manager.operationActions
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer
import com.kwai.videoeditor.utils.openAllSdkAsset
import com.kwai.videoeditor.widget.KwaiVideoSeekBar

import io.reactivex.functions.Consumer
import io.reactivex.internal.functions.Functions

import java.util.concurrent.Callable

import unnamed.BackPressListener
import unnamed.BasePresenter
import unnamed.ConfirmDialogFragment2
import unnamed.EditorTrackHelper
import unnamed.ClipResource
import unnamed.Analytics
import unnamed.AnalyticsParams
import unnamed.ClickFilter
import unnamed.Clip
import unnamed.DialogUtils
import unnamed.EditorDialog
import unnamed.ErrorReporter
import unnamed.LoadingDialog2
import unnamed.Logger2
import unnamed.ObserverManager
import unnamed.PipEditorHelper
import unnamed.ReportHelper
import unnamed.ToastUtils
import unnamed.SettingsHolder
import unnamed.TimelineUtils
import unnamed.VideoProject
import unnamed.VideoProjectUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.Observable

class EditorFilterViewDialogPresenter : BasePresenter(), BackPressListener{

    /**
     * Whole-project snapshot taken in initFilterState before any edit, and restored by
     * ConfirmSuccessAction on discard; null until then.
     */
    private var lastFilterTrack: VideoProject? = null
    /**
     * Lets the operationActions subscription switch clips only once: it is cleared on the first
     * switch and set back to true only when a discard is confirmed.
     */
    private var autoApply = true
    /**
     * The clip whose filter the panel edits; while null, single-clip applies do nothing.
     */
    private var currentTrack: Clip? = null
    /**
     * Last filter given to onFilterUpdate, null included; it feeds exit analytics and mirrors seek
     * bar intensity.
     */
    private var selectedFilter: FilterEntity? = null
    /**
     * Filled by loadComplete; findCategory returns null until it is set.
     */
    private var categories: List<EffectCategoryEntity<FilterEntity>>? = null
    lateinit var observerManager: ObserverManager<Any>
    /**
     * Stays the main video track unless selectTrackData reports a selection in onBind;
     * selectedTrackId is only used for picture-in-picture lookups.
     */
    private var trackType: TrackType = TrackType.VIDEOTRACK
    private var selectedTrackId: Long = 0
    /**
     * Editor action that was active before the panel opened, saved in initFilterState and restored
     * by closeFilterPanel for video tracks.
     */
    private var previousAction = 17
    lateinit var mFilterViewModel: FilterViewModel
    lateinit var mEditorViewModel: EditorActivityViewModel
    lateinit var mVideoPlayer: VideoPlayer
    lateinit var mVideoEditor: VideoEditor
    lateinit var popWindowDialog: EditorDialog
    /**
     * Shared back-press list; the presenter adds itself on open and removes itself on close, so
     * onBackPressed only runs while the panel is up.
     */
    lateinit var mBackPressListeners : ArrayList<BackPressListener>

    @BindView(R.id.filter_value_seek_bar)
    lateinit var mSeekBar: KwaiVideoSeekBar
    @BindView(R.id.tv_filter_seek_title)
    lateinit var mSeekTitle: TextView
    @BindView(R.id.tv_filter_seek_value)
    lateinit var mSeekValue: TextView
    @BindView(R.id.filter_value_seek_panel)
    lateinit var mSeekPanel: ViewGroup
    @BindView(R.id.cb_filter_apply_all)
    lateinit var mApplyAllCheckBox: CheckBox
    @BindView(R.id.editor_filter_dialog)
    lateinit var mRootView: ViewGroup

    /**
     * Only user drags count: progress set by setSeekPanel arrives with fromUser false, so it
     * doesn't reapply the filter.
     */
    private val seekBarListener = object : SeekBar.OnSeekBarChangeListener {
        override fun onStopTrackingTouch(seekBar: SeekBar) {

        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {

        }

        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            if (fromUser) {
                mSeekValue.text = progress.toString()
                applySeekValue(progress)
            }
        }
    }

    override fun onBind() {
        super.onBind()
        val selectTrackData = mEditorViewModel.selectTrackData.value
        if (selectTrackData?.isSelect == true) {
            trackType = selectTrackData.type ?: TrackType.VIDEOTRACK
            selectedTrackId = selectTrackData.id
        }
        mSeekBar.setOnSeekBarChangeListener(seekBarListener)
        // Video tracks read a global setting (default true), picture-in-picture reads a
        // per-project flag, and other track types start unchecked.
        mApplyAllCheckBox.isChecked = when (trackType) {
            TrackType.VIDEOTRACK -> SettingsHolder.instance.isApplyFilterToAllVideos(true)
            TrackType.PICTURE_IN_PICTURE -> {
                mVideoEditor.project.isUseOneFilter
            }
            else -> false
        }
        bindObservers()
        initTitleAndConfirm()
        initFilterState()
        mVideoEditor.refreshCallback()
    }


    /**
     * Passes applyAll as true, so for video tracks the current clip's own params are copied to
     * every clip; picture-in-picture ignores the flag.
     */
    private fun applyCurrentFilter() {
        applyFilterParams(currentTrack?.categorySetSegmentParams, true)
    }

    /**
     * Removing the back-press listener first stops later back presses from reaching this presenter
     * after the dialog closes.
     */
    private fun closeFilterPanel() {
        mBackPressListeners.remove(this)
        popWindowDialog.close()
        if (trackType == TrackType.VIDEOTRACK) {
            mEditorViewModel.setAction(previousAction)
        }
    }

    private fun bindObservers() {
        // On each editor operation, looks up the clip under the playhead; because autoApply is
        // cleared at once, only the first differing clip is adopted. Non-video tracks are ignored,
        // and errors are dropped by the empty consumer.
        addDisposable(operationActions(mVideoEditor).subscribe(Consumer {
            if (trackType != TrackType.VIDEOTRACK) return@Consumer
            val newTrack = EditorTrackHelper.getTrackAtTime(
                mVideoEditor,
                mVideoPlayer.currentTime
            )
            if (autoApply && newTrack != null && newTrack != currentTrack) {
                autoApply = false
                updateTrack(newTrack)
            }
        }, Functions.emptyConsumer()))
        if (trackType == TrackType.VIDEOTRACK) {
            // Unlike the operations stream, this has no autoApply gate, so any player action that
            // lands on another clip switches the panel to that clip.
            addDisposable(mVideoPlayer.observePlayerAction().subscribe(Consumer<PlayerAction> {
                val newTrack = EditorTrackHelper.getTrackAtTime(
                    mVideoEditor,
                    mVideoPlayer.currentTime
                )
                if (newTrack != null && newTrack != currentTrack) {
                    updateTrack(newTrack)
                }
            }, Functions.emptyConsumer()))
        }
        observerManager.observe(mFilterViewModel.selectFilter, NonStickyObserver(Observer<FilterEntity> {
            Logger2.info(
                TAG,
                "x filter changed: " + it
            )
            onFilterUpdate(it)
        }))
        observerManager.observe(mFilterViewModel.defaultFilter, NonStickyObserver(Observer<FilterEntity> {
            Logger2.info(
                TAG,
                "Default filter changed: $it"
            )
            onFilterUpdate(it)
        }))
        // Copies the intensity of the clip's existing params onto the incoming entity so the seek
        // bar shows the clip's current strength, and passes updateVideo=false so only the panel
        // changes and nothing is written to the project.
        observerManager.observe(mFilterViewModel.editorDefaultFilter, NonStickyObserver(Observer<FilterEntity> {
            Logger2.info(
                TAG,
                "Default editor filter changed: $it"
            )
            val assets = when(trackType) {
                TrackType.VIDEOTRACK -> EditorTrackHelper.getTrackAtTime(
                    mVideoEditor,
                    mVideoPlayer.currentTime
                )
                TrackType.PICTURE_IN_PICTURE -> TimelineUtils.findTrackById(
                    mVideoEditor.project,
                    selectedTrackId
                )
                else -> null
            }
            val currentParam = assets?.categorySetSegmentParams
            if (currentParam != null && it != null) {
                it.intensity = currentParam.intensity()
            }
            onFilterUpdate(it, updateVideo = false)
        }))
        // Stores the categories for findCategory and reruns updateTrack, so the current clip's
        // filter id is handed to the view model again once the list exists.
        observerManager.observe(mFilterViewModel.loadComplete, NonStickyObserver(Observer<List<EffectCategoryEntity<FilterEntity>>> {
            categories = it
            currentTrack?.let { track ->
                Logger2.info(
                    TAG,
                    "Data load complete: $track"
                )
                updateTrack(track)
            }
        }))

    }

    private fun initTitleAndConfirm() {
        mRootView.findViewById<TextView>(R.id.title)?.setText(R.string.all_filter)
        mRootView.findViewById<View>(R.id.confirm)
            ?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Debounces repeated taps so exitFilter can't run twice and close or report
                    // twice.
                    if (ClickFilter.isFastClick(v)) {
                        return
                    }
                    val applyAllChecked = mApplyAllCheckBox.isChecked
                    // The checkbox state only sets the if_all analytics value here; the filter was
                    // already applied while editing.
                    exitFilter(applyAllChecked)
                }
            })
    }

    /**
     * When the editor reports changes, asks for confirmation: the positive button discards through
     * AddCancelConfirmListener, and the negative one only logs, leaving the panel open. With no
     * changes, it closes right away.
     */
    private fun onCancelClick() {
        Analytics.onEvent("edit_filter_add_cancel")
        if (mVideoEditor.isModified()) {
            //if has changed start dialog
            val dialog = ConfirmDialogFragment2()
            dialog.setTitle(context!!.getString(R.string.filter_not_save_title))
            dialog.setPositiveButton(
                context!!.getString(R.string.picture_background_not_save),
                AddCancelConfirmListener()
            )
            dialog.setNegativeButton(context!!.getString(R.string.all_cancel), CancelExitListener())
            dialog.show(activity.fragmentManager, "save_picture_background_confirm_tag")
        } else {
            closeFilterPanel()
        }
    }

    private fun pushBackStep() {
        // The undo step label is built by putting the "all filter" string into the back-step tips
        // format.
        val editorBackStepTypeJson = context!!.getString(R.string.back_step_tips, context!!.getString(R.string.all_filter))
        mEditorViewModel.pushStep(editorBackStepTypeJson)
    }

    /**
     * Joins the name and intensity of every track asset that has filter params, each with a
     * leading '&'; for example, filters A at 80 and B at 50 give name "&A&B", intensity "&80&50"
     * and filter_count "2". No event is sent when no clip has a filter.
     */
    private fun reportConfirm() {
        val stickerNames = StringBuilder()
        val stickerIntensity = StringBuilder()
        var count = 0
        val filters = mVideoEditor.project.trackAssets
        filters?.let {
            for (filter in it) {
                val params = filter.categorySetSegmentParams
                if (params == null) {
                    continue
                }
                stickerNames.append("&").append(params.displayName())
                stickerIntensity.append("&").append(params.intensity())
                count++
            }
            if (count > 0) {
                val params = AnalyticsParams.instance.fromPairs(
                    Pair.create("name", stickerNames.toString()), Pair.create("intensity",
                        stickerIntensity.toString()), Pair.create("filter_count", count.toString())
                )
                Analytics.onEventWithParams("edit_filter_add_confirm", params)
            }
        }
    }

    /**
     * Snapshots the project before any change so cancel can restore it. Video tracks take the clip
     * under the player and save the current action before switching to action 17, while
     * picture-in-picture finds its clip by the selected id. The enter event is sent in every case.
     */
    private fun initFilterState() {
        mBackPressListeners.add(this)
        lastFilterTrack = mVideoEditor.project.copy()
        if (trackType == TrackType.VIDEOTRACK) {
            EditorTrackHelper.getCurrentTrack(
                mVideoEditor,
                mVideoPlayer
            )?.let {
                updateTrack(it)
            }
            mEditorViewModel.action.value?.let {
                previousAction = it
            }
            mEditorViewModel.setAction(17)
        } else if (trackType == TrackType.PICTURE_IN_PICTURE) {
            TimelineUtils.findTrackById(
                mVideoEditor.project,
                selectedTrackId
            )?.let {
                updateTrack(it)
            }
        }
        val builder = EffectEnterReportParamsBuilder()
        builder.setFrom(4)
        builder.setType(1)
        val params = AnalyticsParams.instance.fromParams(builder.build())
        ReportHelper.addCommonParams(params, mEditorViewModel)
        Analytics.onEventWithParams("edit_facial_filter_enter", params)
    }

    /**
     * Reads params from a copy of the current clip, so the new intensity reaches the project only
     * through applyFilterParams. Progress 65 becomes intensity 65f on both the params and
     * selectedFilter. A clip with no filter, or with id "-1", passes null params instead.
     */
    private fun applySeekValue(progress: Int) {
        val applyAllChecked = mApplyAllCheckBox.isChecked
        val intensity = progressToIntensity(progress)
        val segmentParams = currentTrack?.copy()?.categorySetSegmentParams
        if (segmentParams != null && segmentParams.id() != null && segmentParams.id() != "-1") {
            segmentParams.setIntensity(intensity)
            selectedFilter?.intensity = intensity
            applyFilterParams(segmentParams, applyAllChecked)
        } else {
            applyFilterParams(null, applyAllChecked)
        }
    }

    /**
     * Saves the choice to the global setting for video tracks, or to the project through
     * PipEditorHelper for picture-in-picture. Checking it with a clip present applies that clip's
     * filter at once; unchecking leaves applied filters as they are.
     */
    @OnCheckedChanged
    internal fun onApplyAllChecked(checked: Boolean) {
        Logger2.info(
            TAG,
            "onApplyAllChecked: $checked"
        )
        if (trackType == TrackType.VIDEOTRACK) {
            SettingsHolder.instance.setApplyFilterToAllVideos(checked)
        } else if (trackType == TrackType.PICTURE_IN_PICTURE) {
            PipEditorHelper.setUseOneFilter(
                mVideoEditor,
                checked
            )
        }
        if (checked && currentTrack != null) {
            applyCurrentFilter()
        }
    }

    /**
     * Takes the back press only while the root view is visible and routes it through the cancel
     * flow; otherwise other listeners get it.
     */
    override fun onBackPressed(): Boolean {
        if(mRootView.visibility == View.VISIBLE) {
            onCancelClick()
            return true
        }
        return false
    }

    /**
     * The exit event uses a string resource when the filter has no name, and sets if_all to 1 for
     * all clips or 2 for one. An undo step is pushed only if the editor reports changes, before
     * the panel closes and the confirm report runs.
     */
    private fun exitFilter(applyAll: Boolean) {
        val filter = selectedFilter
        filter?.let{
            val builder = EffectFilterExitReportParamsBuilder()
            builder.setName(filter.name ?: activity.getString(R.string.fileter_type_type_0))
            builder.setCategory(findCategory(filter.id)?.name)
            builder.setLevel(filter.intensity.toString())
            builder.setFrom(4)
            builder.setIf_all(if (applyAll) 1 else 2)
            Analytics.onEventWithParams("edit_facial_filter_confirm", AnalyticsParams.instance.fromParams(builder.build()))
        }
        if (mVideoEditor.isModified()) {
            pushBackStep()
        }
        closeFilterPanel()
        reportConfirm()
    }

    /**
     * Trailer clips can't take a filter, so this hides the seek panel and returns true so the
     * caller skips normal display. onFilterUpdate passes updateVideo as the toast flag, so passive
     * updates show no toast.
     */
    private fun handleTrailer(toast: Boolean): Boolean {
        val track = currentTrack
        if (track != null && track.clipType() == Clip.trailerType()) {
            if(toast){
                ToastUtils.show(
                    activity,
                    activity.getString(R.string.trailer_do_not_set_fliter)
                )
            }
            setSeekPanel(View.INVISIBLE, 0, 0, 0, 0)
            return true
        }
        return false
    }

    /**
     * Requires the entity's path, name and id to be non-null; the !! operators throw otherwise.
     */
    private fun toFilterParams(filter: FilterEntity?): ClipResource? {
        if (filter == null) {
            return null
        }
        return ClipResource(
            filter.filterType,
            filter.path!!,
            filter.name!!, filter.id!!, filter.intensity
        )
    }

    private fun updateTrack(newTrack: Clip) {
        Logger2.info("EditorFilter", "Track update: $newTrack,  ${newTrack.categorySetSegmentParams}")
        currentTrack = newTrack
        // A clip with no filter params, or params without an id, maps to "-1", the value
        // onFilterUpdate treats as unselected.
        if (newTrack.categorySetSegmentParams?.id() == null) {
            mFilterViewModel.setSelectFilterId("-1")
        } else {
            newTrack.categorySetSegmentParams?.id()?.let {
                mFilterViewModel.setSelectFilterId(it)
            }
        }
    }

    /**
     * Linear search that returns the first category holding an entity with the given id, or null
     * if none does or categories aren't loaded yet.
     */
    private fun findCategory(filterId: String?): EffectCategoryEntity<FilterEntity>? {
        if (categories != null) {
            for (category in categories!!) {
                for (index in category.effectEntities.indices) {
                    if (category.effectEntities[index].id == filterId) {
                        return category
                    }
                }
            }
        }
        return null
    }

    private fun applyFilter(effectEntity: FilterEntity?) {
        val applyAllChecked = mApplyAllCheckBox.isChecked
        // A null entity, a null id and "-1" all become null params, so choosing "none" goes
        // through the same path as clearing.
        if (effectEntity == null) {
            applyFilterParams(null, applyAllChecked)
        } else if (effectEntity.id == null || effectEntity.id == "-1") {
            applyFilterParams(null, applyAllChecked)
        } else {
            applyFilterParams(toFilterParams(effectEntity), applyAllChecked)
        }
    }

    /**
     * Video tracks go to all clips when applyAll is true, or else only to the current clip by id.
     * Picture-in-picture always goes through PipEditorHelper for the current clip. Other track
     * types change nothing, but still log the click event.
     */
    private fun applyFilterParams(filters: ClipResource?, applyAll: Boolean?) {
        if (trackType == TrackType.VIDEOTRACK) {
            if (applyAll == true) {
                mVideoEditor.applyFilterToAll(filters)
            } else {
                currentTrack?.id?.let {
                    mVideoEditor.applyFilter(it,
                            filters)
                }
            }
        } else if (trackType == TrackType.PICTURE_IN_PICTURE) {
            currentTrack?.id?.let {
                PipEditorHelper.applyFilter(
                    mVideoEditor,
                    it, filters)
            }
        }
        // The item-click event is sent only for a real filter, and its category is added only when
        // the categories list contains the id.
        if (filters != null) {
            val params = HashMap<String, String>()
            params["name"] = filters.name()
            params["id"] = filters.id()
            findCategory(filters.id())?.name?.let {
                params["category"] = it
            }
            Analytics.onEventWithParams("edit_filter_item_click", params)
        }
    }

    /**
     * A null filter or id becomes "-1". The unselected case and trailer clips both hide the seek
     * panel; any other filter shows it. For example, intensity 72.6 with default 80 sets progress
     * 72 and the mark at 80 on a 0–100 bar. selectedFilter is updated even for null.
     */
    private fun onFilterUpdate(filter: FilterEntity?,
                               updateVideo: Boolean = true) {
        Logger2.info("EditorFilter", "On filter update: $filter, ${filter?.name}, ${filter?.id}")
        val filterId = when {
            filter == null -> "-1"
            filter.id == null -> "-1"
            else -> filter.id
        }
        when {
            "-1".equals(filterId, true) -> {
                // Unselected state.
                if(!handleTrailer(updateVideo)){
                    setSeekPanel(View.INVISIBLE, 0, 0, 0, 0)
                }
            }
            handleTrailer(updateVideo) -> {
            }
            else -> {
                filter?.let {
                    setSeekPanel(View.VISIBLE, applySeekValueFloat(filter.intensity), 100, 1, applySeekValueFloat(filter.defaultIntensity))
                    mSeekTitle.text = filter.name
                    // Reads the value back from the bar after setSeekPanel, so the label matches
                    // the truncated progress rather than the raw float.
                    mSeekValue.text = mSeekBar.progress.toString()
                }

            }
        }
        selectedFilter = filter
        if (updateVideo) {
            applyFilter(filter)
        }
    }

    /**
     * Here style is the point count: when it isn't 1, both values move down by one, and when it is
     * 1 they are used as given and adsorb is turned on. A hidden panel keeps its old bar settings.
     */
    private fun setSeekPanel(visibility: Int, currentPoint: Int, maxPoint: Int, style: Int, progress: Int){
        Logger2.info("EditorFilter", "$visibility, $currentPoint, $maxPoint, $style, $progress")
        mSeekPanel.visibility = visibility
        if(visibility == View.VISIBLE) {
            mSeekBar.max = maxPoint
            mSeekBar.setPointCount(style)
            if(style != 1) {
                mSeekBar.progress = (currentPoint - 1)
                mSeekBar.setMarkProgress(progress - 1)
            } else {
                mSeekBar.progress = currentPoint
                mSeekBar.setMarkProgress(progress)
            }
            if(style == 1) {
                mSeekBar.setAdsorb(true)
            }
        }
    }

    /**
     * Truncates toward zero, so 72.9 becomes 72.
     */
    private fun applySeekValueFloat(value: Float): Int {
        return value.toInt()
    }

    /**
     * One-to-one mapping: progress 0..100 on the bar, whose max is 100, becomes intensity
     * 0f..100f.
     */
    private fun progressToIntensity(progress: Int): Float {
        return progress.toFloat()
    }

    /**
     * Discard path: it turns autoApply back on, shows a loading dialog, runs openAllSdkAsset on
     * the snapshot on the IO scheduler, and then on the main thread closes the panel and restores
     * the project. With no snapshot, only the analytics event is sent.
     */
    private inner class AddCancelConfirmListener : ConfirmDialogFragment2.ConfirmListener {

        override fun onClick(dialog: ConfirmDialogFragment2, view: View) {
            val originTimeLine = lastFilterTrack
            if (originTimeLine != null) {
                autoApply = true
                val loadingDialog = DialogUtils.createLoadingDialog(
                    null,
                    activity
                )
                loadingDialog.show()
                addDisposable(
                    Observable.fromCallable(
                            SaveFilterTask(
                                originTimeLine
                            )
                        )
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            ConfirmSuccessAction(
                                loadingDialog,
                                originTimeLine
                            ),
                            ConfirmErrorAction(
                                loadingDialog
                            )
                        )
                )
            }
            Analytics.onEvent("edit_filter_add_cancel_confirm")
        }

        /**
         * On failure, reports the throwable, dismisses the loading dialog and closes the panel;
         * the project is not restored on this path.
         */
        private inner class ConfirmErrorAction(private val loadingDialog: LoadingDialog2) : Consumer<Throwable> {

            override fun accept(throwable: Throwable) {
                ErrorReporter.instance.report("Y29tLmt3YWkudmlkZW9lZGl0b3IubXZwUHJlc2VudGVyLmVkaXRvcnByZXNlbnRlci5maWx0ZXIuRWRpdG9yRmlsdGVyVmlld0RpYWxvZ1ByZXNlbnRlciRvbkNsb3NlQnRuQ2xpY2skMSRvblBvc2l0aXZlQnRuQ2xpY2skJGlubGluZWQkbGV0JGxhbWJkYSQy",
                    169, throwable)
                loadingDialog.dismiss()
                closeFilterPanel()
                Logger2.error(
                    TAG,
                    "VideoProjectUtil.openAllSdkAsset exception, " + throwable.message
                )
            }
        }

        /**
         * The Boolean result is ignored. The panel closes first, then the editor restores the
         * snapshot project.
         */
        private inner class ConfirmSuccessAction(private val loadingDialog: LoadingDialog2, private val originTimeLine: VideoProject) :
            Consumer<Boolean> {

            override fun accept(aBoolean: Boolean) {
                loadingDialog.dismiss()
                closeFilterPanel()
                mVideoEditor.restoreProject(originTimeLine)
            }
        }

        /**
         * Prepares the snapshot's SDK assets off the main thread and returns true; a thrown
         * exception reaches ConfirmErrorAction through the stream's error path.
         */
        private inner class SaveFilterTask(private val project: VideoProject) : Callable<Boolean> {

            override fun call(): Boolean? {
                VideoProjectUtil.openAllSdkAsset(project)
                return true
            }
        }
    }

    /**
     * Static nested listener with no access to the presenter; it only logs that the user backed
     * out of the discard prompt.
     */
    private class CancelExitListener : ConfirmDialogFragment2.CancelListener {

        override fun onCancelClick(dialog: ConfirmDialogFragment2, view: View) {
            Analytics.onEvent("edit_filter_add_cancel_exit")
        }
    }

    companion object {
        /**
         * Log tag shared by Logger2 calls; some calls pass the same text as a literal.
         */
        private const val TAG = "EditorFilter"
    }
}
