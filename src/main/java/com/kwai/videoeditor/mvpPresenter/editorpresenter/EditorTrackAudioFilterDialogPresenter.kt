/*
 * Runs a dialog that edits one track's audio: its volume, noise reduction, a sound-change type
 * picked from a horizontal list, and whether the change applies to every track. onBind wires the
 * listeners and then calls show, which takes a deep copy of the project, pauses playback and fills
 * the controls from the selected track through syncUiWithModel. Each control edit updates the
 * volume, noiseReduce or selectedAudioChangeType field and calls applyAudioChange, which builds an
 * AudioFilterModel and writes it to the picture-in-picture track, to the selected track, or to all
 * tracks when the project is locked. Confirm pushes an undo step when anything changed. Back press
 * asks first, and its positive button restores the copy on an IO thread; all exits go through
 * dismiss.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter

import android.util.Pair
import android.view.View
import android.widget.CheckBox
import android.widget.SeekBar
import android.widget.Switch
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView

import com.kwai.videoeditor.PlayerAction
import com.kwai.videoeditor.R
import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.models.project.TrackType
import com.kwai.videoeditor.mvpModel.entity.SoundChangeEntity
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel
import com.kwai.videoeditor.mvpModel.entity.editor.EntityVideoBackgroundReport
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer
import com.kwai.videoeditor.proto.kn.AudioFilterModel
import com.kwai.videoeditor.ui.adapter.editorpopadapter.EditorSoundChangeAdapter
import com.kwai.videoeditor.utils.openAllSdkAsset

import java.util.ArrayList
import java.util.concurrent.Callable

import unnamed.AndroidSchedulers
import unnamed.AnalyticsParams
import unnamed.BackPressListener
import unnamed.BasePresenter
import unnamed.Clip
import unnamed.CompositeDisposable
import unnamed.ConfirmDialogFragment2
import unnamed.Consumer
import unnamed.DensityUtils
import unnamed.EditorDialog
import unnamed.ErrorReporter
import unnamed.ExtraInfo
import unnamed.FadeCalculator
import unnamed.IoScheduler
import unnamed.Logger2
import unnamed.LoadingDialog2
import unnamed.Subject
import unnamed.TimelineUtils
import unnamed.VideoProject
import unnamed.EditorTrackHelper
import unnamed.EditorReportHelper
import unnamed.TrackTimeHelper
import io.reactivex.Observable
import unnamed.Analytics
import unnamed.ClickFilter
import unnamed.AppContext

class EditorTrackAudioFilterDialogPresenter : BasePresenter(), BackPressListener {

    companion object {
        /**
         * Seek bar maximum; progress is volume times 100, so progress 150 means volume 1.5 and the
         * top of the bar is 2.0.
         */
        private const val MAX_VOLUME = 200

        private const val TAG = "EditorTrackAudioFilterPresenter"

    }

    /**
     * Volume multiplier; written by the seek bar and syncUiWithModel, read by every filter update
     * and by the report params.
     */
    private var volume = 1.0
    private var noiseReduce = true
    /**
     * -1 means nothing chosen yet; markSelectedEntity ignores negatives, and syncUiWithModel reads
     * a track without a filter as type 0, so the first sync always differs from -1 and marks an
     * entity.
     */
    private var selectedAudioChangeType = -1
    lateinit var popWindowDialog: EditorDialog
    /**
     * Set by every applyAudioChange call; it decides whether confirm pushes an undo step and
     * whether back press asks before leaving.
     */
    private var hasChanges = false
    // action restored when the dialog is dismissed
    private var previousAction = 4

    @BindView(R.id.txt_edit_audio_title)
    lateinit var dialogTitle: TextView

    @BindView(R.id.effect_sound_value)
    @JvmField
    var volumeValue: TextView? = null

    @BindView(R.id.btn_edit_audio_confirm)
    lateinit var confirmBtn: View

    @BindView(R.id.seekbar_sound)
    @JvmField
    var seekBar: SeekBar? = null

    @BindView(R.id.sound_switch)
    @JvmField
    var audioSwitch: Switch? = null

    @BindView(R.id.apply_to_all)
    @JvmField
    var applyToAll: CheckBox? = null

    @BindView(R.id.echo_recycler_view)
    @JvmField
    var recyclerView: RecyclerView? = null

    /**
     * Deep copy taken in show before any edit; SaveClickListener hands it back to
     * videoEditor.restoreProject.
     */
    private var project: VideoProject? = null
    lateinit var observerManager: Subject<Any>
    lateinit var extraInfo: ExtraInfo
    private val soundChangeEntities = ArrayList<SoundChangeEntity>()
    private var soundChangeAdapter: EditorSoundChangeAdapter? = null
    private val compositeDisposable: CompositeDisposable = CompositeDisposable()
    lateinit var videoEditor: VideoEditor
    lateinit var editorActivityViewModel: EditorActivityViewModel
    lateinit var videoPlayer: VideoPlayer
    lateinit var backPressListeners: ArrayList<BackPressListener>
    lateinit var videoBackgroundReport: EntityVideoBackgroundReport

    /**
     * Listeners are bound before show, so the control values set during the first sync already
     * pass through their guards.
     */
    override fun onBind() {
        super.onBind()
        assert(context != null)
        bindListeners()
        show("1")
    }

    /**
     * Disposes the player-action subscription and any save still running on the IO scheduler.
     */
    override fun onUnbind() {
        super.onUnbind()
        compositeDisposable.clear()
    }

    /**
     * Shared exit path: it unregisters from back presses and puts back the action captured in
     * show.
     */
    private fun dismiss() {
        backPressListeners.remove(this)
        editorActivityViewModel.setAction(previousAction)
        popWindowDialog.dismiss()
    }

    private fun buildReportParams(): Map<String, String> {
        val params = AnalyticsParams.createParams()
        params["name"] = getTitleForType(soundChangeEntities, selectedAudioChangeType)
        // Volume 1.25 is reported as "125".
        params["volume"] = (volume * 100.0f).toInt().toString()
        params["noise_reduce"] = if (noiseReduce) "1" else "0"
        params["edit_sound_change_all"] = if (videoEditor.getVideoProject().isLocked()) "1" else "0"
        return params
    }

    fun getTrackId(): Long? {
        return extraInfo.get("track_id") as Long
    }

    /**
     * For picture-in-picture the track is looked up by the track_id in extraInfo; otherwise it is
     * the track under the player's current time, so the target follows the playhead. A null result
     * makes the apply and sync steps do nothing.
     */
    fun getSelectedTrack(): Clip? {
        return if (isPictureInPicture()) {
            TimelineUtils.findTrackById(videoEditor.getVideoProject(), getTrackId() ?: return null)
        } else {
            TrackTimeHelper.findTrackAtTime(videoEditor, videoPlayer.getCurrentTime())
        }
    }

    private fun loadSoundChangeEntities() {
        // Filling the list only once keeps the adapter bound to the same list instance, because
        // refreshSelectedType also calls this.
        if(soundChangeEntities.isNotEmpty()) return   // 只需要加载一次

        val audioResourceBean = AppContext.getInstance().singleInstanceManager.soundChangeDataManager.getSoundChangeEntities()
        audioResourceBean.forEach { item ->
            soundChangeEntities.add(
                    SoundChangeEntity(
                            item.audioChangeType,
                            item.title,
                            item.resId
                    )
            )
        }
    }

    private fun setupRecyclerView() {
        loadSoundChangeEntities()

        // The adapter shares soundChangeEntities, so the isSelect flags written by
        // markSelectedEntity appear after notifyDataSetChanged.
        soundChangeAdapter = EditorSoundChangeAdapter(soundChangeEntities)
        recyclerView?.adapter = soundChangeAdapter

        soundChangeAdapter?.setListener(object : EditorSoundChangeAdapter.SoundChangeListener {
            override fun onSoundChangeSelected(entity: SoundChangeEntity) {
                selectedAudioChangeType = entity.audioChangeType
                applyAudioChange(true)
            }
        })

        recyclerView?.layoutManager = LinearLayoutManager(context).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
    }

    private fun setupTitleAndConfirm() {
        val dialogTitleText = extraInfo.get("dialog_title") ?: activity.getString(R.string.video_orgsound_text)
        dialogTitle.text = dialogTitleText as String

        // Fast double taps are dropped. Progress above 100 logs a volume-up event. An undo step is
        // pushed only after an edit, and the dialog closes before the save event is logged.
        confirmBtn.setOnClickListener {
            if (ClickFilter.isFastDoubleClick(it)) {
                return@setOnClickListener
            }
            if ((seekBar?.progress ?: 0) > 100) {
                Analytics.logEvent("edit_volume_up")
            }
            if (hasChanges) {
                editorActivityViewModel.pushStep(activity.getString(R.string.back_step_tips, activity.getString(R.string.video_orgsound_text)))
            }
            dismiss()
            Analytics.logEvent("edit_sound_change_save", buildReportParams())
        }
    }

    private fun bindListeners() {
        // The first non-null action builds the list and syncs the controls, since a null adapter
        // marks the first run; later, action 4 only refreshes the selected type.
        observerManager.observe(editorActivityViewModel.getAction(), Observer<Int> { action ->
            if (action != null && soundChangeAdapter == null) {
                setupRecyclerView()
                syncUiWithModel()
            } else if (action != null && action == 4) {
                refreshSelectedType()
            }
        })

        // While the action is 12, each player event re-syncs the controls from the track now under
        // the playhead; at action 4 only the selected type is refreshed.
        compositeDisposable.add(videoPlayer.observePlayerAction()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        Consumer<PlayerAction> {
                            if (editorActivityViewModel.getAction().getValue() == 12) {
                                syncUiWithModel()
                            } else if (editorActivityViewModel.getAction().getValue() == 4) {
                                refreshSelectedType()
                            }
                        },
                        ErrorLogger
                )
        )

        seekBar?.max = MAX_VOLUME
        seekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Only drags by the user apply anything, so the progress written by
                // syncUiWithModel is ignored here. A drag to 80 sets volume 0.8 and applies with
                // syncProgress and keepUI both false; release applies again with syncProgress
                // true.
                if (fromUser) {
                    videoPlayer.pause()
                    volumeValue?.text = progress.toString()
                    volume = progress.toDouble() / 100.0f
                    applyAudioChange(syncProgress = false, keepUI = false)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                val progress = seekBar.progress
                videoPlayer.pause()
                volumeValue?.text = progress.toString()
                volume = progress.toDouble() / 100.0f
                applyAudioChange(true)
                // The global mute state is recomputed only for main tracks, not for
                // picture-in-picture.
                if(!isPictureInPicture()) {
                    updateGlobalMute()
                }
            }
        })

        audioSwitch?.setOnCheckedChangeListener { _, isChecked ->
            noiseReduce = isChecked
            // Setting isChecked from code also lands here, which is why syncUiWithModel writes the
            // switch only when its value differs.
            applyAudioChange(true)
        }

        applyToAll?.setOnCheckedChangeListener { _, isChecked ->
            // syncUiWithModel sets the box to the stored flag; only a real change is applied.
            if (isChecked == videoEditor.getVideoProject().isLocked()) return@setOnCheckedChangeListener
            if (isPictureInPicture()) {
                EditorTrackHelper.setPipApplyAll(videoEditor, isChecked)
            } else {
                videoEditor.setApplyAllSoundChange(isChecked)
            }
            applyAudioChange(true)
        }

        setupTitleAndConfirm()
    }

    private fun isPictureInPicture(): Boolean {
        return extraInfo.get("track_type") == TrackType.PICTURE_IN_PICTURE
    }

    /**
     * Without edits this closes at once. Otherwise it shows a confirm dialog: the positive button
     * restores the snapshot, and the negative button only logs an event and leaves this dialog
     * open.
     */
    private fun confirmExit() {
        if (hasChanges) {
            Analytics.logEvent("edit_filter_add_cancel")
            ConfirmDialogFragment2()
                    .also {
                        it.setTitle(context!!.getString(R.string.video_orgsound_not_save_title))
                        it.setPositiveButton(context!!.getString(R.string.picture_background_not_save), SaveClickListener())
                        it.setNegativeButton(context!!.getString(R.string.all_cancel), CancelClickListener())
                    }
                    .show(activity.fragmentManager, TAG)
        } else {
            dismiss()
        }
    }

    /**
     * Updates only the field; the list marking waits for the next markSelectedEntity call.
     */
    private fun refreshSelectedType() {
        getSelectedTrack()?.let {
            loadSoundChangeEntities()
            selectedAudioChangeType = it.audioFilter?.getAudioChangeType() ?: 0
        }
    }

    private fun syncUiWithModel() {
        getSelectedTrack()?.let {
            volume = it.volume
            val audioFilter = it.audioFilter
            noiseReduce = audioFilter?.getNoiseReduce() ?: false
            val audioChangeType = audioFilter?.getAudioChangeType() ?: 0
            if (audioChangeType != selectedAudioChangeType) {
                selectedAudioChangeType = audioChangeType
                markSelectedEntity(audioChangeType)
            }

            // Writing the switch fires its listener, which would apply a filter and set
            // hasChanges, so it is written only when the value differs.
            if (audioSwitch?.isChecked != noiseReduce) {
                audioSwitch?.isChecked = noiseReduce
            }

            // The box reflects the project lock, which setPipApplyAll and setApplyAllSoundChange both write.
            applyToAll?.isChecked = videoEditor.getVideoProject().isLocked()

            // Volume 1.5 gives progress 150. In project mode 1 on a main track, the bar and the
            // label are then shown as 0 while the volume field keeps the track's value.
            val progress = Math.round(volume * 100.0f).toInt()
            seekBar?.progress = progress
            volumeValue?.text = progress.toString()
            if (videoEditor.getVideoProject().getMode() == 1
                    && !isPictureInPicture()) {
                seekBar?.progress = 0
                volumeValue?.text = "0"
            } else {
                volumeValue?.text = progress.toString()
            }
        }
    }

    /**
     * Any non-audio track with a volume other than 0.0 clears allMuted, which selects
     * setMuteState(0, true); with no such track, an empty list included, state 1 is set.
     */
    private fun updateGlobalMute() {
        val tracks = videoEditor.getVideoProject().getTrackAssets()
        var allMuted = true
        tracks.forEach { track -> if(track.trackType != Clip.getAudioTrackType() && track.volume != 0.0) allMuted = false }
        if(allMuted) {
            videoEditor.setMuteState(1, true)
        } else {
            videoEditor.setMuteState(0, true)
        }
    }

    /**
     * Always consumes the press; confirmExit decides whether the dialog closes.
     */
    override fun onBackPressed(): Boolean {
        confirmExit()
        return true
    }

    /**
     * A locked project updates every track; otherwise only the selected track, keyed by its
     * startTime, and nothing happens when no track is found.
     */
    private fun applyAudioFilter(audioFilter: AudioFilterModel, syncProgress: Boolean, keepUI: Boolean) {
        if (videoEditor.getVideoProject().isLocked()) {
            videoEditor.updateAllAudioFilter(volume, audioFilter, syncProgress, keepUI)
        } else {
            videoEditor.updateTrackAudioFilter(getSelectedTrack()?.startTime ?: return, volume, audioFilter, syncProgress, keepUI)
        }
    }

    private fun markSelectedEntity(audioChangeType: Int) {
        // A negative type leaves the current marks alone; otherwise only entities of the given
        // type end up selected.
        if (audioChangeType < 0) return
        soundChangeEntities.forEach { entity ->
            entity.isSelect = (entity.audioChangeType == audioChangeType)
        }
        soundChangeAdapter?.notifyDataSetChanged()
    }

    /**
     * keepUI stays true except during a live drag. The effect level is always 0, and the list is
     * re-marked afterwards so it matches the applied type.
     */
    private fun applyAudioChange(syncProgress: Boolean, keepUI: Boolean = true) {
        hasChanges = true
        val audioFilter = AudioFilterModel().apply {
            setNoiseReduce(noiseReduce)
            setEffectLevel(0)
            setAudioChangeType(selectedAudioChangeType)
        }
        if(isPictureInPicture()) {
            applyAudioFilterToTrack(audioFilter, syncProgress, keepUI)
        } else {
            applyAudioFilter(audioFilter, syncProgress, keepUI)
        }

        markSelectedEntity(selectedAudioChangeType)
    }

    /**
     * Picture-in-picture tracks are addressed by their startTime through EditorTrackHelper; no
     * selected track means no update.
     */
    private fun applyAudioFilterToTrack(audioFilter: AudioFilterModel, syncProgress: Boolean, keepUI: Boolean) {
        val selectedTrack = getSelectedTrack() ?: return
        EditorTrackHelper.updatePipAudioFilter(videoEditor, selectedTrack.startTime, volume, audioFilter, syncProgress, keepUI)
    }

    private fun getTitleForType(entities: List<SoundChangeEntity>, type: Int): String {
        val entity = entities.find { it.audioChangeType == type }
        // Type 0, or a type not in the list such as -1, reports the original-sound string instead
        // of a title.
        return if (entity != null && entity.audioChangeType != 0) {
            entity.title
        } else {
            context!!.getString(R.string.video_orgsound_text)
        }
    }

    private fun show(from: String) {
        // The action is captured before it is changed below; when the view model holds null, the
        // earlier value stays.
        previousAction = editorActivityViewModel.getAction().getValue() ?: previousAction
        val params = AnalyticsParams.createParams(Pair("from", from))
        EditorReportHelper.appendEditorParams(params, editorActivityViewModel)
        Analytics.logEvent("edit_sound_change_click", params)
        backPressListeners.add(this)
        videoPlayer.pause()
        // The snapshot is taken before any apply step can change the project.
        project = videoEditor.getVideoProject().deepCopy()
        if(!isPictureInPicture()) {
            editorActivityViewModel.setAction(12)
        }
        syncUiWithModel()
    }

    /**
     * Handles errors on the player-action stream only: it reports them, prints the stack trace and
     * logs them under TAG.
     */
    private object ErrorLogger : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            ErrorReporter.instance.report("Y29tLmt3YWkudmlkZW9lZGl0b3IubXZwUHJlc2VudGVyLmVkaXRvcnByZXNlbnRlci5FZGl0b3JUcmFja0F1ZGlvRmlsdGVyRGlhbG9nUHJlc2VudGVyJGluaXRVSSQyJDI=",
                    144, t)
            t.printStackTrace()
            Logger2.error(TAG, t.toString())
        }
    }

    private inner class CancelClickListener : ConfirmDialogFragment2.CancelListener {
        override fun onCancelClick(fragment: ConfirmDialogFragment2, view: View) {
            Analytics.logEvent("edit_sound_change_unsave")
        }
    }

    /**
     * When a snapshot exists, a loading dialog shows while SaveCallable runs on the IO scheduler,
     * and the result comes back on the main thread; without one, only the event is logged.
     */
    private inner class SaveClickListener : ConfirmDialogFragment2.ConfirmListener {
        override fun onClick(fragment: ConfirmDialogFragment2, view: View) {
            project?.let {
                val loadingDialog = DensityUtils.createLoadingDialog(null, activity)
                loadingDialog.show()
                compositeDisposable.add(Observable.fromCallable(SaveCallable(it))
                        .subscribeOn(IoScheduler.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(SaveSuccessConsumer(loadingDialog, it), SaveErrorConsumer(loadingDialog))
                )
            }
            Analytics.logEvent("edit_sound_change_save")
        }

        /**
         * On success the loading dialog and this dialog close, and the editor gets the snapshot
         * back, undoing the edits.
         */
        private inner class SaveSuccessConsumer(private val dialog: LoadingDialog2, private val videoProject: VideoProject) : Consumer<Boolean> {
            override fun accept(t: Boolean) {
                dialog.dismiss()
                dismiss()
                videoEditor.restoreProject(videoProject)
            }
        }

        /**
         * On failure both dialogs still close, but the project is not restored, so the edits
         * remain.
         */
        private inner class SaveErrorConsumer(private val dialog: LoadingDialog2) : Consumer<Throwable> {
            override fun accept(t: Throwable) {
                ErrorReporter.instance.report("Y29tLmt3YWkudmlkZW9lZGl0b3IubXZwUHJlc2VudGVyLmVkaXRvcnByZXNlbnRlci5FZGl0b3JUcmFja0F1ZGlvRmlsdGVyRGlhbG9nUHJlc2VudGVyJHNob3dEaXNtaXNzQ29uZmlybSQxJG9uUG9zaXRpdmVCdG5DbGljayQkaW5saW5lZCRsZXQkbGFtYmRhJDI=",
                        311, t)
                dialog.dismiss()
                dismiss()
                Logger2.error(TAG, "VideoProjectUtil.openAllSdkAsset exception, ${t.message}")
            }
        }

        /**
         * Opens every SDK asset of the snapshot through FadeCalculator before it is restored; a
         * throw here reaches SaveErrorConsumer.
         */
        private inner class SaveCallable(private val videoProject: VideoProject) : Callable<Boolean> {
            override fun call(): Boolean {
                FadeCalculator.openAllSdkAsset(videoProject)
                return true
            }
        }
    }
}
