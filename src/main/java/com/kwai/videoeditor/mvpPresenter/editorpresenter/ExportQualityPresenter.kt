/*
 * Drives the export settings panel, where the user picks the output aspect ratio and chooses
 * between best quality and best file size. On bind it fetches the activity's
 * EditorActivityViewModel, registers itself as a back-press listener and fills the views. The
 * resolution labels come from the project size and ExportSettingsStore, and the selected ratio
 * comes from the project's frameCount. A safe-area switch is shown only when remote config lists
 * Android ratios. Ratio clicks post a scale type to the view model and refresh the labels, and
 * onUnbind pushes an undo step if the frameCount differs from the one seen at bind time.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter

import android.view.View
import android.widget.Switch
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import butterknife.BindView
import butterknife.OnClick
import com.google.gson.JsonObject
import com.kwai.videoeditor.R
import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer
import kotlin.math.min
import unnamed.AppContext
import unnamed.AppInfoManager
import unnamed.Analytics
import unnamed.BackPressListener
import unnamed.BasePresenter
import unnamed.Clip
import unnamed.ClipFilter
import unnamed.EditorDialog
import unnamed.ExportSettingsStore
import unnamed.PreferenceStore
import unnamed.RatioFormatter
import unnamed.ConfigManager as RemoteConfig

class ExportQualityPresenter : BasePresenter(), BackPressListener {
    @BindView(R.id.title)
    lateinit var title: TextView

    @JvmField
    var videoPlayer: VideoPlayer? = null
    @JvmField
    var activityViewModel: EditorActivityViewModel? = null
    @JvmField
    var videoEditor: VideoEditor? = null

    @BindView(R.id.btnSettingVideoExportEffect)
    @JvmField
    var exportQualityView: View? = null

    @BindView(R.id.btn_best_quality)
    @JvmField
    var bestQualityTips: View? = null
    @BindView(R.id.btn_best_size)
    @JvmField
    var bestSizeTips: View? = null
    @BindView(R.id.tvSettingVideoExportEffectHighest)
    @JvmField
    var tvQuality: TextView? = null
    @BindView(R.id.tvSettingVideoExportEffectLowest)
    @JvmField
    var tvVideoSize: TextView? = null
    @BindView(R.id.layout_best_quality)
    @JvmField
    var layoutBestQuality: View? = null
    @BindView(R.id.layout_best_size)
    @JvmField
    var layoutBestSize: View? = null


    @BindView(R.id.btn_confirm)
    @JvmField
    var nextStepView: View? = null

    @BindView(R.id.tv_export_tips)
    lateinit var exportTips: TextView

    @BindView(R.id.rly_safe_area)
    lateinit var safeAreaParent: View

    @BindView(R.id.safe_area_switch)
    lateinit var safeAreaSwitch: Switch

    @BindView(R.id.direction_original)
    @JvmField
    var viewOrigin: View? = null

    @BindView(R.id.direction_9_16)
    @JvmField
    var view9_16: View? = null

    @BindView(R.id.direction_16_9)
    @JvmField
    var view16_9: View? = null

    @BindView(R.id.direction_3_4)
    @JvmField
    var view3_4: View? = null

    @BindView(R.id.direction_4_3)
    @JvmField
    var view4_3: View? = null

    @BindView(R.id.direction_1_1)
    @JvmField
    var view1_1: View? = null

    @BindView(R.id.direction_21_9)
    @JvmField
    var view21_9: View? = null

    /**
     * Snapshot of the project's frameCount, taken in updateExportViews. onUnbind compares against
     * it to tell whether the ratio changed while the panel was open.
     */
    @JvmField
    var scaleType: Int? = null

    /**
     * Must be assigned before onBind, because bindQualityListeners adds this presenter to it and
     * onUnbind removes it, and an unset lateinit throws on access.
     */
    lateinit var backPressListeners: ArrayList<BackPressListener>

    lateinit var editorDialog: EditorDialog

    private fun dismissDialog() {
        editorDialog.dismiss()
    }

    /**
     * Holds the safe-area switch state under "key_show_safe_area", which defaults to false.
     */
    private val preferences = PreferenceStore(AppContext.getInstance())

    override fun onBind() {
        super.onBind()
        // Replaces any injected value with the activity-scoped instance, so the ratio clicks and
        // onUnbind use the same view model as the rest of the activity.
        activityViewModel = ViewModelProviders.of(activity).get(EditorActivityViewModel::class.java)
        title.text = context?.getString(R.string.all_set_ratio) ?: ""
        bindQualityListeners()
        updateExportViews()
    }

    override fun onUnbind() {
        super.onUnbind()
        backPressListeners.remove(this)
        val frameCount = videoEditor?.project?.projectModel?.frameCount
        // Any difference, including one side being null, adds one undo entry labelled with the
        // frame-adjust action name.
        if (frameCount != scaleType) {
            activityViewModel?.pushStep(activity.getString(R.string.back_step_tips,
                    activity.getString(R.string.media_edit_frame_adjust_action_name)))

        }
    }

    private fun updateExportViews() {
        refreshQuality()
        scaleType = videoEditor?.project?.projectModel?.frameCount
        // Only the size of the "androidRatios" array inside the "safetyZoneRadio" config object
        // matters. A missing config, a missing key or an empty array hides the whole safe-area
        // row.
        val androidRatios = RemoteConfig.getInstance().getConfig(
                "safetyZoneRadio",
                JsonObject::class.java,
                JsonObject()
        )?.getAsJsonArray("androidRatios")?.size() ?: 0
        if (androidRatios <= 0) {
            safeAreaParent.visibility = View.GONE
        } else {
            safeAreaSwitch.isChecked = preferences.getBoolean(
                    "key_show_safe_area", false
            )
            // The listener is attached after isChecked is set, so restoring the saved state
            // neither writes it back nor sends an analytics event.
            safeAreaSwitch.setOnCheckedChangeListener { _, isChecked ->
                preferences.putBoolean("key_show_safe_area", isChecked)
                reportSafeAreaToggle(isChecked)
            }
        }
        // When quality is hidden, a text tip takes the place of the quality selector.
        if (AppInfoManager.isHideExportQuality) {
            exportQualityView?.visibility = View.GONE
            exportTips.visibility = View.VISIBLE
        } else {
            exportQualityView?.visibility = View.VISIBLE
            exportTips.visibility = View.GONE
        }
    }

    private fun bindQualityListeners() {
        // Each choice is saved first, and then the labels and selection are redrawn from the new
        // state.
        layoutBestQuality?.setOnClickListener {
            ExportSettingsStore.save("best_quality")
            setQualityChecked(true)
        }
        layoutBestSize?.setOnClickListener {
            ExportSettingsStore.save("best_video_size")
            setQualityChecked(false)
        }
        backPressListeners.add(this)
    }

    private fun refreshQuality() {
        setQualityChecked(ExportSettingsStore.isBestQuality())
    }

    /**
     * A ratio view is selected only when frameCount equals its type, and a null frameCount clears
     * all seven.
     */
    private fun updateRatioSelection() {
        val frameCount = videoEditor?.project?.projectModel?.frameCount
        viewOrigin?.isSelected =
                frameCount != null && frameCount == Clip.PlayerTrackType.getOriginType()
        view9_16?.isSelected =
                frameCount != null && frameCount == Clip.PlayerTrackType.get9x16Type()
        view16_9?.isSelected =
                frameCount != null && frameCount == Clip.PlayerTrackType.get16x9Type()
        view3_4?.isSelected = frameCount != null && frameCount == Clip.PlayerTrackType.get3x4Type()
        view4_3?.isSelected = frameCount != null && frameCount == Clip.PlayerTrackType.get4x3Type()
        view1_1?.isSelected = frameCount != null && frameCount == Clip.PlayerTrackType.get1x1Type()
        view21_9?.isSelected =
                frameCount != null && frameCount == Clip.PlayerTrackType.get21x9Type()
    }


    /**
     * A true meetSizeLevel selects the best-quality option and false selects the best-size one. It
     * returns before touching any view when there is no project or either dimension is 0. The
     * quality label shows the project's own size, and the size label shows what calculateSize
     * derives from that size and frameCount.
     */
    private fun setQualityChecked(meetSizeLevel: Boolean) {
        val project = videoEditor?.project ?: return
        val videoWidth = project.width
        val videoHeight = project.height
        if (videoWidth == 0 || videoHeight == 0) {
            return
        }
        tvQuality?.text = formatResolution(videoWidth, videoHeight)

        val frameCount = project.projectModel.frameCount
        val point = ExportSettingsStore.calculateSize(
                videoWidth, videoHeight, frameCount, videoEditor?.project
        )
        tvVideoSize?.text = formatResolution(point.x, point.y)

        tvQuality?.isSelected = meetSizeLevel
        bestQualityTips?.isSelected = meetSizeLevel
        tvVideoSize?.isSelected = !meetSizeLevel
        bestSizeTips?.isSelected = !meetSizeLevel
        updateRatioSelection()
    }


    @OnClick(R.id.direction_original)
    fun clickOrigin(v: View) {
        // The ratio is applied only when ClipFilter.isFiltered returns false for the clicked view,
        // and each ratio handler below follows the same pattern.
        if (!ClipFilter.isFiltered(v)) {
            applyScaleType(Clip.PlayerTrackType.getOriginType())
        }
    }

    @OnClick(R.id.direction_16_9)
    fun click_16_9(v: View) {
        if (!ClipFilter.isFiltered(v)) {
            applyScaleType(Clip.PlayerTrackType.get16x9Type())
        }
    }

    @OnClick(R.id.direction_1_1)
    fun click_1_1(v: View) {
        if (!ClipFilter.isFiltered(v)) {
            applyScaleType(Clip.PlayerTrackType.get1x1Type())
        }
    }

    @OnClick(R.id.direction_21_9)
    fun click_21_9(v: View) {
        if (!ClipFilter.isFiltered(v)) {
            applyScaleType(Clip.PlayerTrackType.get21x9Type())
        }
    }

    @OnClick(R.id.direction_3_4)
    fun click_3_4(v: View) {
        if (!ClipFilter.isFiltered(v)) {
            applyScaleType(Clip.PlayerTrackType.get3x4Type())
        }
    }

    @OnClick(R.id.direction_4_3)
    fun click_4_3(v: View) {
        if (!ClipFilter.isFiltered(v)) {
            applyScaleType(Clip.PlayerTrackType.get4x3Type())
        }
    }

    @OnClick(R.id.direction_9_16)
    fun click_9_16(v: View) {
        if (!ClipFilter.isFiltered(v)) {
            applyScaleType(Clip.PlayerTrackType.get9x16Type())
        }
    }

    @OnClick(R.id.btn_confirm)
    fun confirm(v: View) {
        dismissDialog()
    }

    /**
     * Writes the chosen type to the view model's videoScaleType LiveData, then redraws the labels
     * and ratio selection from the project.
     */
    private fun applyScaleType(scaleType: Int) {
        activityViewModel?.videoScaleType?.value = scaleType

        refreshQuality()
    }

    /**
     * Returns true so the back press counts as handled once the dialog is closed.
     */
    override fun onBackPressed(): Boolean {
        dismissDialog()
        return true
    }

    private fun reportSafeAreaToggle(isChecked: Boolean) {
        val reportMap = HashMap<String, String>()
        val status = if (isChecked) {
            "on"
        } else {
            "off"
        }

        val outputWidth = videoEditor?.project?.width
        val outputHeight = videoEditor?.project?.height
        if (outputWidth != null && outputHeight != null) {
            // Example: a 1080 x 1920 project gives a ratio of 0.5625, which is passed to
            // RatioFormatter.format with 2. The ratio entry is left out when there is no project.
            val ratio = outputWidth.toFloat() / outputHeight
            reportMap["ratio"] = RatioFormatter.format(ratio, 2).toString()
        }
        reportMap["status"] = status
        Analytics.track("edit_safeview_btn_click", reportMap)
    }


    /**
     * Labels go by the shorter side, so 1920 x 1080 and 1080 x 1920 both read "1080P" and 3840 x
     * 2160 reads "4K". Any other size, such as 1000 x 800, is shown as "1000 x 800".
     */
    private fun formatResolution(width: Int, height: Int) = when (min(width, height)) {
        1080 -> "1080P"
        720 -> "720P"
        540 -> "540P"
        2160 -> "4K"
        else -> "$width x $height"
    }

}
