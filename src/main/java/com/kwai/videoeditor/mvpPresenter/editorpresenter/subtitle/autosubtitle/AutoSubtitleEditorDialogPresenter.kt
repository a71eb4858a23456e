/*
 * Runs a dialog where the user picks which audio sources feed automatic subtitle recognition:
 * original sound, music or recordings, plus three option switches. onBind reads the switch states,
 * wires the listeners and builds a fixed horizontal list of sources. It then calls
 * updateSourceTexts, which counts the project's clips, fills the three rows, derives a starting
 * selection and pushes it to the adapter and textStickerViewModel. The selection is the bit mask
 * autoSubtitleType, which list taps, the mute switch and the start check all share; each of those
 * paths copies the new mask into textStickerViewModel.autoSubtitleTypew. videoEditor,
 * textStickerViewModel, editorDialog and mBackPressListeners must be set before onBind.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle.autosubtitle

import android.annotation.SuppressLint
import android.graphics.Rect
import android.util.Pair
import android.view.View
import android.widget.Button
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import com.kwai.videoeditor.R
import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel
import com.kwai.videoeditor.mvpModel.entity.editor.TextStickerViewModel
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer
import com.kwai.videoeditor.ui.adapter.AutoSubtitleTypeAdapter
import unnamed.Analytics
import unnamed.AnalyticsParams
import unnamed.AppContext
import unnamed.AutoSubtitleSource
import unnamed.AutoSubtitleTypeBits
import unnamed.BackPressListener
import unnamed.BasePresenter
import unnamed.ClickFilter
import unnamed.EditorDialog
import unnamed.SelectItemCallback
import unnamed.ToastUtils
import unnamed.TrackAssetUtils

class AutoSubtitleEditorDialogPresenter : BasePresenter(), BackPressListener {

    /**
     * Bit mask of choices. Bits 0–2 follow the list position (rows are ordered original sound,
     * music, recording), bit 3 is set by the mute switch and bit 4 is set for single-track
     * projects.
     */
    private var autoSubtitleType = 0
    private var typeAdapter: AutoSubtitleTypeAdapter? = null

    /**
     * Counts of clips with non-zero volume for each source, filled by updateSourceTexts and summed
     * by getSourceCount; they stay 0 until that runs.
     */
    private var originalSoundCount = 0
    private var musicCount = 0
    private var recordCount = 0
    /**
     * The dimension resource is in pixels and is truncated to an Int for the item decoration.
     */
    private var itemGap = AppContext.getContext().resources.getDimension(R.dimen.sound_distinguish_chose_item_gap).toInt()
    private var isSingleTrack = false

    lateinit var textStickerViewModel: TextStickerViewModel

    /**
     * Mirrors of the three switches, written by their listeners and read when the mask and view
     * model are filled.
     */
    @Volatile
    private var muteRecognition = false

    @Volatile
    private var clearEditedText = false
    @Volatile
    private var exportTraditionalChinese = false

    @SuppressLint("ClickableViewAccessibility")
    override fun onBind() {
        super.onBind()
        dialogTitle?.setText(R.string.select_auto_subtitle_source)

        startDistinguishBtn.paint.isFakeBoldText = true
        confirmBtn?.visibility = View.GONE
        // The initial checked states are read directly because the change listeners are attached
        // only afterwards, so they never report the layout's default state.
        muteRecognition = muteRecognitionSwitch.isChecked
        clearEditedText = clearEditedTextSwitch.isChecked
        exportTraditionalChinese = exportTraditionalChineseSwitch.isChecked
        initListeners()
        initRecyclerView()
        // Must run after initRecyclerView; if typeAdapter were still null, the rows would silently
        // not be filled.
        updateSourceTexts()
    }

    override fun onUnbind() {
        super.onUnbind()
        // Undoes the registration made in initListeners so a dismissed dialog no longer receives
        // back presses.
        mBackPressListeners.remove(this)
    }

    private fun dismissDialog() {
        editorDialog.dismiss()
    }

    private fun buildReportParams(): Map<String, String> {
        val params = HashMap<String, String>()
        // Only bits 0–3 are reported; the single-track bit 4 is left out.
        params["has_original_sound"] = AutoSubtitleTypeBits.bitFlagText(0, autoSubtitleType)
        params["has_music"] = AutoSubtitleTypeBits.bitFlagText(1, autoSubtitleType)
        params["has_recording"] = AutoSubtitleTypeBits.bitFlagText(2, autoSubtitleType)
        params["if_clear_mute"] = AutoSubtitleTypeBits.bitFlagText(3, autoSubtitleType)
        return params
    }

    fun initListeners() {
        // Each call adds this presenter again, so initListeners is meant to run once per bind.
        mBackPressListeners.add(this)

        cancelBtn.setOnClickListener {
            dismissDialog()
        }

        startDistinguishBtn.setOnClickListener {
            // isFastClick filters out rapid repeated taps on the button.
            if (!ClickFilter.isFastClick(it)) {
                // The button can be enabled and start still refused. For example, with mute on and
                // only original sound selected while originalSoundCount is 0, getSourceCount
                // returns 0 and a toast is shown instead.
                if (isStartDisabled()) {
                    ToastUtils.show(R.string.subtitle_recognition_no_audio)
                    return@setOnClickListener
                }
                Analytics.reportEvent("edit_subtitle_conver_start", buildReportParams())
                // Signals the start through the shared view model before the dialog closes.
                textStickerViewModel.startDistinguish = true
                dismissDialog()
            }
        }

        muteRecognitionSwitch.setOnCheckedChangeListener { _, isChecked ->
            muteRecognition = isChecked
            // Only bit 3 changes. For example, mask 1 with mute on becomes 9, and turning mute off
            // returns it to 1.
            autoSubtitleType = withMuteBit(autoSubtitleType, isChecked)
            textStickerViewModel.autoSubtitleTypew = autoSubtitleType
        }
        clearEditedTextSwitch.setOnCheckedChangeListener { _, isChecked ->
            clearEditedText = isChecked
            textStickerViewModel.clearEditedText = clearEditedText
        }
        exportTraditionalChineseSwitch.setOnCheckedChangeListener { _, isChecked ->
            exportTraditionalChinese = isChecked
            textStickerViewModel.exportTraditionalChinese = exportTraditionalChinese
            Analytics.reportEvent("subtitle_convert_language",
                    AnalyticsParams.build(Pair("action", if (exportTraditionalChinese) "1" else "0")))
        }

    }

    fun initRecyclerView() {
        // Horizontal scrolling is disabled so the three source rows stay fixed in place.
        autoSubtitleTypeRv.layoutManager = object : LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false) {
            override fun canScrollHorizontally(): Boolean {
                return false
            }
        }
        autoSubtitleTypeRv.addItemDecoration(SpaceItemDecoration(itemGap))
        // A null animator means rows rebind without change animations when the selection updates.
        autoSubtitleTypeRv.itemAnimator = null
        typeAdapter = AutoSubtitleTypeAdapter(object : SelectItemCallback {
            override fun onSelect(position: Int) {
                // The list position is used directly as the bit index, so the row order built in
                // updateSourceTexts decides the meaning of each bit.
                autoSubtitleType = AutoSubtitleTypeBits.withBit(position, autoSubtitleType)
                updateStartButton()
                textStickerViewModel.autoSubtitleTypew = autoSubtitleType
            }
        })
        autoSubtitleTypeRv.adapter = typeAdapter
    }

    private fun isStartDisabled(): Boolean {
        // Start is refused when no source is selected, or when mute is on and none of the selected
        // sources has an audible clip.
        return AutoSubtitleTypeBits.isNoneSelected(autoSubtitleType) || (muteRecognition && getSourceCount() == 0)
    }

    /**
     * Sums counts only for selected sources. For example, original sound (2) and music (1)
     * selected gives 3, even if recordCount is 5.
     */
    fun getSourceCount(): Int {
        var count = 0
        if (AutoSubtitleTypeBits.containsOrigin(autoSubtitleType)) {
            count += originalSoundCount
        }
        if (AutoSubtitleTypeBits.containsMusic(autoSubtitleType)) {
            count += musicCount
        }
        if (AutoSubtitleTypeBits.containsRecord(autoSubtitleType)) {
            count += recordCount
        }
        return count
    }

    fun updateSourceTexts() {

        // If audioAssets is null the method returns early, leaving the counts, mask, view model
        // and rows unchanged.
        val assets = videoEditor.project.audioAssets?.filterNotNull() ?: return
        val hasRecordAudio = hasRecordClip()
        val hasMusicAudio = hasMusicClip()
        val hasOrgAudio = hasAudioTrack()

        // A trackMode of 1 is treated as single track; this affects both the count below and bit
        // 4.
        isSingleTrack = videoEditor.project.trackMode == 1

        // 配乐
        val musicText = getContext()?.getString(R.string.auto_subtitle_music) ?: ""
        val musicQuantity = if (hasMusicAudio) {
            // This local count shadows the field and includes muted clips, so the shown number can
            // exceed musicCount.
            val musicCount = assets.filter { it.type == 4 }.count()
            getContext()?.getString(R.string.music_count, musicCount) ?: ""
        } else {
            getContext()?.getString(R.string.transfer_none) ?: ""
        }

        // 录音
        val recordText = getContext()?.getString(R.string.auto_subtitle_record) ?: ""
        val recordQuantity = if (hasRecordAudio) {
            val recordCount = assets.filter { it.type == 3 }.count()
            getContext()?.getString(R.string.record_count, recordCount) ?: ""
        } else {
            getContext()?.getString(R.string.transfer_none) ?: ""
        }

        // 原声
        val videoName = getContext()?.getString(R.string.video_orgsound_text) ?: ""
        val videoTxt = if (hasOrgAudio) {
            // The displayed video count includes segments at zero volume, unlike
            // originalSoundCount.
            val videoOrionNum = videoEditor.project.mainTrackSegments.filter { TrackAssetUtils.hasOriginalSound(it) }.count() +
                    videoEditor.project.subTrackSegments.filter { TrackAssetUtils.hasOriginalSound(it) }.count()
            getContext()?.getString(R.string.video_count_tips, videoOrionNum) ?: ""
        } else {
            getContext()?.getString(R.string.transfer_none) ?: ""
        }

        //原声确实需要特殊处理，音频轨要求所有片段的音量不能全为0
        val audioTrackVideoOrionNum = if (isSingleTrack) {
            videoEditor.project.subTrackSegments.filter { TrackAssetUtils.hasOriginalSound(it) && it.config.volume != 0.0 }.count()
        } else {
            videoEditor.project.mainTrackSegments.filter { TrackAssetUtils.hasOriginalSound(it) && it.config.volume != 0.0 }.count() +
                    videoEditor.project.subTrackSegments.filter { TrackAssetUtils.hasOriginalSound(it) && it.config.volume != 0.0 }.count()
        }


        originalSoundCount = audioTrackVideoOrionNum//原声数量
        // Clips with volume 0.0 are excluded, so a source can show clips yet contribute nothing to
        // getSourceCount.
        musicCount = assets.filter { it.type == 4 }.filter { it.config.volume != 0.0 }.count()//配乐数量
        recordCount = assets.filter { it.type == 3 }.filter { it.config.volume != 0.0 }.count()

        // Row order must match bits 0, 1 and 2, which are used by onSelect and buildReportParams.
        val data = ArrayList<AutoSubtitleSource>(3)
        data.add(AutoSubtitleSource(hasOrgAudio, videoName, videoTxt))
        data.add(AutoSubtitleSource(hasMusicAudio, musicText, musicQuantity))
        data.add(AutoSubtitleSource(hasRecordAudio, recordText, recordQuantity))

        // The default source is derived first, and then the current mute switch state is applied
        // as bit 3.
        autoSubtitleType = withMuteBit(computeAutoSubtitleType(isSingleTrack, hasRecordAudio, hasMusicAudio, hasOrgAudio), muteRecognition)
        updateStartButton()
        textStickerViewModel.autoSubtitleTypew = autoSubtitleType
        textStickerViewModel.clearEditedText = clearEditedText
        textStickerViewModel.exportTraditionalChinese = exportTraditionalChinese
        // The adapter receives the mask together with the rows so it can show which rows are
        // selected.
        typeAdapter?.updateItems(data, autoSubtitleType)
    }

    private fun updateStartButton() {
        // The button is enabled whenever isNoneSelected is false; the audible-clip check happens
        // only on click.
        startDistinguishBtn.isEnabled = !AutoSubtitleTypeBits.isNoneSelected(autoSubtitleType)
    }

    private fun withMuteBit(type: Int, on: Boolean): Int {
        val mask = 1 shl 3
        return if (on) type or mask else type and mask.inv()
    }

    override fun onBackPressed(): Boolean {
        dismissDialog()
        return true
    }

    class SpaceItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // Every item whose layout position is not a multiple of 3 gets a left gap. With three
            // rows, rows 1 and 2 are spaced and row 0 sits flush.
            if (parent.getChildLayoutPosition(view) % 3 != 0) {
                outRect.left = spacing
            }
        }
    }

    fun computeAutoSubtitleType(singleTrack: Boolean, hasRecordAudio: Boolean, hasMusicAudio: Boolean, hasOrgAudio: Boolean): Int {
        // This writes bit 4 into the field as a side effect, and the result builds on the field's
        // current value, so bits already there carry into the result.
        if (singleTrack) {
            autoSubtitleType = AutoSubtitleTypeBits.withBit(4, autoSubtitleType)
        }
        // The first source present wins: original sound, then music, then recording. If there is
        // none, bit 0 is used anyway.
        return when {
            hasOrgAudio -> AutoSubtitleTypeBits.withBit(0, autoSubtitleType)
            hasMusicAudio -> AutoSubtitleTypeBits.withBit(1, autoSubtitleType)
            hasRecordAudio -> AutoSubtitleTypeBits.withBit(2, autoSubtitleType)
            else -> AutoSubtitleTypeBits.withBit(0, autoSubtitleType)
        }
    }

    fun hasAudioTrack(): Boolean {
        // True if any segment on either the main or the sub track has original sound.
        return videoEditor.project.mainTrackSegments.any { TrackAssetUtils.hasOriginalSound(it) } || videoEditor.project.subTrackSegments.any { TrackAssetUtils.hasOriginalSound(it) }
    }

    fun hasMusicClip(): Boolean {
        // Type 4 is treated as music and type 3 as recording throughout this class.
        return videoEditor.project.audioAssets.filterNotNull().any { it.type == 4 }
    }

    fun hasRecordClip(): Boolean {
        return videoEditor.project.audioAssets.filterNotNull().any { it.type == 3 }
    }

    /**
     * These two views are nullable and only accessed with ?.; the other bound views are lateinit
     * and must exist in the layout.
     */
    @BindView(R.id.dialog_title)
    @JvmField
    var dialogTitle: TextView? = null
    @BindView(R.id.confirm_btn)
    @JvmField
    var confirmBtn: View? = null
    @BindView(R.id.auto_subtitle_type_rv)
    lateinit var autoSubtitleTypeRv: RecyclerView
    @BindView(R.id.start_distinguish_btn)
    lateinit var startDistinguishBtn: Button
    @BindView(R.id.cancel_btn)
    lateinit var cancelBtn: Button
    @BindView(R.id.muteRecognition)
    lateinit var muteRecognitionSwitch: Switch
    @BindView(R.id.clearEditedText)
    lateinit var clearEditedTextSwitch: Switch
    @BindView(R.id.exportTraditionalChinese)
    lateinit var exportTraditionalChineseSwitch: Switch

    /**
     * These are injected fields, and all the lateinit ones must be assigned before onBind reads
     * them.
     */
    lateinit var videoEditor: VideoEditor
    var videoPlayer: VideoPlayer? = null
    var editorActivityViewModel: EditorActivityViewModel? = null
    lateinit var mBackPressListeners: ArrayList<BackPressListener>
    lateinit var editorDialog: EditorDialog
}
