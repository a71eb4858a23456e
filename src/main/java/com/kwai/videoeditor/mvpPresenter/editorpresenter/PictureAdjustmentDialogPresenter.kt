/*
 * Drives a dialog that edits the basic picture-adjust values, such as brightness and contrast, of
 * the effect found through AudioAssetFactory.getSelectedAsset for the stored selectTrackData. On
 * bind it subscribes to player seeks, fills a horizontal list from PictureAdjustmentConfig with
 * values read from the effect, and shows a seek bar bound to the selected entry. User seek-bar
 * changes are written into the effect's adjust values by type number and pushed through
 * EffectParamUpdater; reset zeroes every value. Confirm or back press records an undo step when
 * the editor reports changes, then dismisses the dialog. The effect is looked up again on every
 * access, so selectTrackData must be set first, which subscribePlayerEvents does at the start of
 * onBind.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import butterknife.BindView
import butterknife.OnClick

import com.kwai.videoeditor.PlayerAction
import com.kwai.videoeditor.R
import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.models.project.TrackType
import com.kwai.videoeditor.mvpModel.entity.SelectTrackData
import com.kwai.videoeditor.mvpModel.entity.adjustment.PictureAdjustmentConfig
import com.kwai.videoeditor.mvpModel.entity.adjustment.PictureAdjustmentEntity
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer
import com.kwai.videoeditor.proto.kn.EffectBasicAdjustValues
import com.kwai.videoeditor.ui.adapter.PictureAdjustAdapter
import com.kwai.videoeditor.widget.commonpick.TabListAdapter
import com.kwai.videoeditor.widget.customView.seekbar.AbstractSeekBar

import io.reactivex.functions.Consumer

import unnamed.AudioAssetFactory
import unnamed.BackPressListener
import unnamed.BasePresenter
import unnamed.BasicAdjustEffect
import unnamed.Clip
import unnamed.ClickFilter
import unnamed.ConfirmDialogFragment2
import unnamed.EditorDialog
import unnamed.EditorHistoryManager
import unnamed.EditorTrackHelper
import unnamed.EffectParamUpdater
import unnamed.ErrorReporter
import unnamed.ExtraInfo
import unnamed.FloatCompare
import unnamed.SeekBarChangeListener2
import unnamed.ToastUtils

/**
 * 画面调节视图对话框
 */
class PictureAdjustmentDialogPresenter : BasePresenter(), BackPressListener {
    /**
     * Enabled only while the selected effect is not at its defaults; updateResetButtonState keeps
     * this in step after every change.
     */
    @BindView(R.id.ais)
    lateinit var resetBtn: View

    @BindView(R.id.e4v)
    lateinit var titleView: TextView

    @BindView(R.id.c7p)
    lateinit var paramsRecyclerView: RecyclerView

    @BindView(R.id.c4s)
    lateinit var seekPanel: ViewGroup

    @BindView(R.id.bwv)
    lateinit var seekTitle: TextView

    @BindView(R.id.bwu)
    lateinit var seekBar: AbstractSeekBar

    /**
     * These lateinit fields are read in onBind, so they must be assigned before binding or access
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var editorDialog: EditorDialog
    private lateinit var extraInfo: ExtraInfo
    lateinit var videoEditor: VideoEditor
    lateinit var videoPlayer: VideoPlayer
    lateinit var editorActivityViewModel: EditorActivityViewModel

    /**
     * Null until onBind creates it, which is why every use goes through ?.
     */
    private var paramsAdapter: PictureAdjustAdapter? = null

    /**
     * Index into dataList; restored from and saved to the view model under the lastPlayTime key,
     * so each track remembers its own selected entry.
     */
    var currentSelectedPos = 0

    /**
     * Holds the id of the current track, not a time; it keys the saved selection, and a change in
     * it makes the seek handler reload the list.
     */
    private var lastPlayTime = 0L

    /**
     * Recomputed on every seek event; while true, user drags on the seek bar only show a toast and
     * change nothing.
     */
    private var videoTrackSelected = false

    /**
     * Points at one element of dataList; the seek bar edits its value in place before that value
     * is copied into the effect.
     */
    lateinit var currentSelectedParam: PictureAdjustmentEntity

    /**
     * Filled with the config's own entry objects, not copies, so assigning their values also
     * changes the entries held by PictureAdjustmentConfig.
     */
    private val dataList = ArrayList<PictureAdjustmentEntity>()

    private var selectTrackData: SelectTrackData? = null

    private lateinit var backPressListeners: ArrayList<BackPressListener>

    private val itemClickListener = object : TabListAdapter.ItemClickListener<PictureAdjustmentEntity, PictureAdjustAdapter.Holder>() {
        override fun onItemClick(data: PictureAdjustmentEntity, holder: PictureAdjustAdapter.Holder, position: Int) {
            currentSelectedPos = position

            // Saves the tapped index for the current track key before switching the seek bar to
            // that entry.
            editorActivityViewModel.setPictureAdjustSelectedIndex(lastPlayTime, currentSelectedPos)
            selectParam(data)
        }
    }

    @OnClick(R.id.bze)
    fun confirmClick(view: View) {
        // Drops rapid repeated taps so the dialog is not committed twice.
        if (ClickFilter.isFastClick(view)) {
            return
        }
        commitAndDismiss()
    }


    private val seekBarChangeListener = object : SeekBarChangeListener2 {
        override fun onStartTrackingTouch(seekBar: AbstractSeekBar) {
        }

        override fun onStopTrackingTouch(seekBar: AbstractSeekBar) {
        }

        // Every change pauses playback and redraws the selected item; only user changes are
        // written to the effect. Progress is rounded up, so 12.3 becomes 13 and -4.7 becomes -4.
        override fun onProgressChanged(seekBar: AbstractSeekBar, progress: Float, fromUser: Boolean) {
            videoPlayer.pause()
            paramsAdapter?.notifyItemChanged(currentSelectedPos)
            if (fromUser) {
                if (videoTrackSelected) {
                    // Returns before the reset button is updated, since nothing was changed.
                    ToastUtils.show(R.string.trailer_not_support_picture_adjust)
                    return
                }
                currentSelectedParam.value = Math.ceil(progress.toDouble()).toInt()
                applyValuesToEditor()
            }
            updateResetButtonState()
        }
    }

    @OnClick(R.id.ais)
    fun onReset(view: View) {
        val confirm = ConfirmDialogFragment2()
        confirm.setTitle(getString(R.string.picture_adjustment_reset_all))
        confirm.setPositiveButton(getString(R.string.picture_adjustment_reset_all_confrim), object : ConfirmDialogFragment2.ConfirmListener {
            override fun onClick(fragment: ConfirmDialogFragment2, view: View) {
                // The current entry is zeroed directly because resetAllValues changes the effect
                // values, not the list entries; refreshParamValues then copies the zeros back into
                // every entry.
                currentSelectedParam.value = 0
                resetAllValues()
                refreshParamValues()
                paramsAdapter?.setData(dataList)
                updateSeekPanel(View.VISIBLE)
                updateResetButtonState()
                EditorHistoryManager.recordResetConfirm(editorActivityViewModel)
            }
        })
        confirm.setNegativeButton(getString(R.string.all_cancel), null)
        val manager = activity.fragmentManager
        confirm.showDialog(manager, "")
        // The click is recorded when the dialog opens, while the confirm is recorded only if the
        // user accepts.
        EditorHistoryManager.recordResetClick(editorActivityViewModel)
    }

    /**
     * subscribePlayerEvents runs first because it sets selectTrackData and lastPlayTime, which the
     * saved-index lookup and loadParamList depend on. A null context ends binding early, after the
     * seek subscription already exists.
     */
    override fun onBind() {
        super.onBind()
        subscribePlayerEvents()
        context?.resources ?: return
        backPressListeners.add(this)

        currentSelectedPos = editorActivityViewModel.getPictureAdjustSelectedIndex(lastPlayTime)

        paramsRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        paramsAdapter = PictureAdjustAdapter(context!!)
        paramsAdapter?.setItemClickListener(itemClickListener)
        (paramsRecyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        paramsRecyclerView.adapter = paramsAdapter
        seekBar.setOnSeekBarChangeListener(seekBarChangeListener)

        updateTitle()
        loadParamList()

        // The cast throws if the extra info has no "from" entry or it is not a String.
        val from = extraInfo.get("from") as String
        EditorHistoryManager.recordShow(from, editorActivityViewModel)
        // Opens the edit session whose hasChanges result decides in commitAndDismiss whether an
        // undo step is pushed.
        videoEditor.beginEdit()
    }

    override fun onUnbind() {
        super.onUnbind()
        backPressListeners.remove(this)
    }

    /**
     * Always consumes the back press, committing instead of letting the dialog close plainly.
     */
    override fun onBackPressed(): Boolean {
        commitAndDismiss()
        return true
    }
    private fun updateTitle() {
        titleView.text = activity.getString(R.string.picture_adjust)
    }

    private fun subscribePlayerEvents() {
        selectTrackData = editorActivityViewModel.selectTrackData.value
        // With no selected asset, no seek subscription is made and lastPlayTime stays 0.
        val track = AudioAssetFactory.getSelectedAsset(videoEditor, videoPlayer, selectTrackData) ?: return

        lastPlayTime = track.id

        // On each seek the trailer check is redone for the track under the playhead, and the list
        // is rebuilt only when that track's id differs from the last one.
        addDisposable(videoPlayer.getSeekFlowable().subscribe(Consumer<PlayerAction> { onSeek ->
            EditorTrackHelper.getCurrentTrack(videoEditor, videoPlayer)?.also { track ->
                // Adjustment is blocked on a trailer track that is unselected or selected as a video track
                videoTrackSelected = track.trackType == Clip.PlayerTrackType.trailerType &&
                    (selectTrackData?.isSelect == false || selectTrackData?.type == TrackType.VIDEOTRACK)
                val time = track.id

                if (lastPlayTime != time) {
                    lastPlayTime = time
                    loadParamList()
                }
            }
        }, ErrorReporter.SchedulerFactory.createErrorConsumer("", 240)))

    }

    /**
     * Values are read from the effect once into currentValues; currentSelectedPos must be within
     * the config list's size or the indexed reads throw.
     */
    private fun loadParamList() {
        val currentValues = effectValues
        dataList.clear()
        dataList.addAll(PictureAdjustmentConfig.pictureAdjustmentConfig)
        dataList.forEach {
            it.value = getValueByType(it.type, currentValues).toInt()
        }
        paramsAdapter?.setData(dataList)
        this.currentSelectedParam = dataList[currentSelectedPos]
        seekTitle.text = dataList[currentSelectedPos].paramName
        updateSeekPanel(View.VISIBLE)
        val highlightPos = currentSelectedPos
        paramsAdapter?.setSelectedPosition(highlightPos)
        // Scrolls to two slots before the selection so the highlighted item is not pinned to the
        // left edge; position 5 scrolls to 3.
        paramsRecyclerView.scrollToPosition(highlightPos - 2)
        updateResetButtonState()
    }

    /**
     * Both the temperature and tint values and their offsets are zeroed. With no selected effect
     * the values belong to a throwaway default object and the method returns without applying
     * anything.
     */
    private fun resetAllValues() {
        val effectValues = effectValues
        effectValues.brightness = 0f
        effectValues.contrast = 0f
        effectValues.shadow = 0f
        effectValues.vibrance = 0f
        effectValues.saturation = 0f
        effectValues.hue = 0f
        effectValues.sharpness = 0f

        effectValues.tintOffset = 0f
        effectValues.temperatureOffset = 0f
        effectValues.highlight = 0f
        effectValues.grain = 0f
        effectValues.vignette = 0f
        effectValues.fade = 0f
        effectValues.temperature = 0f
        effectValues.tint = 0f

        val effect = AudioAssetFactory.getSelectedAsset(videoEditor, videoPlayer, selectTrackData) as BasicAdjustEffect? ?: return
        EffectParamUpdater.update(videoEditor, effect, effectValues)
    }

    private fun refreshParamValues() {
        val effectValues = effectValues
        dataList.forEach {
            it.value = getValueByType(it.type, effectValues).toInt()
        }
    }

    /**
     * Without a selected effect the button keeps whatever state it had.
     */
    private fun updateResetButtonState() {
        val effect = AudioAssetFactory.getSelectedAsset(videoEditor, videoPlayer, selectTrackData) as BasicAdjustEffect? ?: return
        resetBtn.isEnabled = !BasicAdjustEffect.Companion.isDefault(effect)
    }

    /**
     * Only the current entry's type is written into the effect's values; all other values are left
     * as they are.
     */
    private fun applyValuesToEditor() {
        val param = currentSelectedParam
        val value = param.value
        val values = effectValues
        setValueByType(param.type, value.toFloat(), values)
        val effect = AudioAssetFactory.getSelectedAsset(videoEditor, videoPlayer, selectTrackData) as BasicAdjustEffect? ?: return
        EffectParamUpdater.update(videoEditor, effect, values)
    }

    /**
     * Resolved anew on each read; when no effect is selected it returns a fresh default object, so
     * writes to it are lost.
     */
    private val effectValues: EffectBasicAdjustValues
        get() = (AudioAssetFactory.getSelectedAsset(videoEditor, videoPlayer, selectTrackData) as BasicAdjustEffect?)?.adjustValues
                ?: EffectBasicAdjustValues()

    private fun commitAndDismiss() {
        // The undo step and confirm record happen only when the editor has changes; the dialog is
        // dismissed either way.
        if (videoEditor.hasChanges()) {
            val tips = context!!.getString(R.string.back_step_tips, context!!.getString(R.string.picture_adjust))
            editorActivityViewModel.pushStep(tips)
            (AudioAssetFactory.getSelectedAsset(videoEditor, videoPlayer, selectTrackData) as BasicAdjustEffect?)?.also {
                EditorHistoryManager.recordConfirm(it, editorActivityViewModel)
            }
        }
        editorDialog.dismiss()
    }

    /**
     * Range is set before progress so the entry's value is placed within that entry's own bounds.
     */
    private fun updateSeekPanel(visibility: Int) {
        seekPanel.visibility = visibility
        if (visibility == View.VISIBLE) {
            seekBar.min = currentSelectedParam.minValue
            seekBar.max = currentSelectedParam.maxValue
            seekBar.progress = currentSelectedParam.value.toFloat()
        }
    }

    private fun selectParam(newParam: PictureAdjustmentEntity) {
        currentSelectedParam = newParam
        seekTitle.text = newParam.paramName
        updateSeekPanel(View.VISIBLE)
        EditorHistoryManager.recordParamSelect(currentSelectedParam, editorActivityViewModel)
    }

    /**
     * Type numbers 1 to 13 pick the field; any other type writes nothing. Types 7 and 8 go through
     * the extension properties below, which also clear the matching offset.
     */
    fun setValueByType(type: Int, value: Float, values: EffectBasicAdjustValues) {
        when (type) {
            1 -> values.brightness = value
            2 -> values.contrast = value
            3 -> values.saturation = value
            4 -> values.sharpness = value
            5 -> values.vibrance = value
            6 -> values.hue = value
            7 -> values.temperatureValue = value
            8 -> values.tintValue = value
            9 -> values.shadow = value
            10 -> values.highlight = value
            11 -> values.grain = value
            12 -> values.vignette = value
            13 -> values.fade = value
        }
    }

    /**
     * Mirrors setValueByType; unknown types read as 0.
     */
    fun getValueByType(type: Int, values: EffectBasicAdjustValues): Float {
        return when (type) {
            1 -> values.brightness
            2 -> values.contrast
            3 -> values.saturation
            4 -> values.sharpness
            5 -> values.vibrance
            6 -> values.hue
            7 -> values.temperatureValue
            8 -> values.tintValue
            9 -> values.shadow
            10 -> values.highlight
            11 -> values.grain
            12 -> values.vignette
            13 -> values.fade

            else -> 0f
        }
    }

    // Reads the offset while the temperature itself is zero; writing clears the offset
    var EffectBasicAdjustValues.temperatureValue: Float
        get() {
            // With temperature 0 and offset 15 this reads 15; with temperature 20 it reads 20
            // whatever the offset.
            return if (FloatCompare.isEqual(temperature, other = 0f)) {
                temperatureOffset
            } else {
                temperature
            }
        }
        set(value) {
            // Writing 30 sets temperature to 30 and offset to 0, so later reads take the
            // temperature.
            temperature = value
            temperatureOffset = 0f
        }

    // Reads the offset while the tint itself is zero; writing clears the offset
    var EffectBasicAdjustValues.tintValue: Float
        get() {
            // With tint 0 and offset -8 this reads -8; any nonzero tint is read as it is.
            return if (FloatCompare.isEqual(tint, other = 0f)) {
                tintOffset
            } else {
                tint
            }
        }
        set(value) {
            tint = value
            tintOffset = 0f
        }

    companion object
}
