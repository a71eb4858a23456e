/*
 * Drives an export-settings dialog for the video editor. On bind it registers for back presses,
 * sets up the top bar and the export buttons chosen by the experiment flags, and fills a
 * resolution bar and a frame-rate bar from the current project. Each bar's listener writes the
 * chosen value into selectedResolution or selectedFrameRate. export() copies both values into
 * ExportSettingsStore, starts the export through ExportManager and dismisses editorDialog. The
 * lateinit dependencies must be set before onBind, because onBind reads backPressListeners and
 * videoEditor.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter

import android.content.Context
import android.graphics.Point
import android.util.Pair
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import butterknife.BindView
import butterknife.OnClick

import com.kwai.videoeditor.R
import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.mvpModel.entity.ExportResolutionSettingEntity
import com.kwai.videoeditor.mvpModel.entity.ExportSettingEntity
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer
import com.kwai.videoeditor.widget.ExportSettingBar

import java.util.ArrayList

import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min

import unnamed.AbTestConfig
import unnamed.AnalyticsParams
import unnamed.Analytics
import unnamed.AppContext
import unnamed.AppInfoManager
import unnamed.BackPressListener
import unnamed.BasePresenter
import unnamed.Clip
import unnamed.Clip.PlayerTrackType
import unnamed.DeviceCapability
import unnamed.EditorDialog
import unnamed.ExperimentGroupHelper
import unnamed.ExportManager
import unnamed.ExportSettingsStore
import unnamed.FrameRateCalculator
import unnamed.ShareEventReporter
import unnamed.StatisticsReporter

class EditorExportSettingPresenter : BasePresenter(), BackPressListener {

  lateinit var backPressListeners:ArrayList<BackPressListener>

  lateinit var videoEditor: VideoEditor

  lateinit var videoPlayer: VideoPlayer

  lateinit var editorActivityViewModel: EditorActivityViewModel

  @BindView(R.id.top_bar)
  lateinit var mTopBarLayout: FrameLayout
  @BindView(R.id.rate_bar)
  lateinit var mFrameRateBar: ExportSettingBar
  @BindView(R.id.resolution_bar)
  lateinit var mResolutionBar: ExportSettingBar
  @BindView(R.id.rate_declaration)
  lateinit var mRateIntroduce: TextView
  @BindView(R.id.resolution_declaration)
  lateinit var mPercentIntroduce: TextView
  @BindView(R.id.experiment1_export)
  lateinit var experiment1Export: View
  @BindView(R.id.experiment2_export)
  lateinit var experiment2Export: View
  @BindView(R.id.experiment1_tip)
  lateinit var export1Text: TextView

  @BindView(R.id.experiment2_export_text)
  lateinit var export2Text: TextView

  @BindView(R.id.experiment2_export_start_text)
  lateinit var experiment2ExportStart: TextView

  @BindView(R.id.export_tip)
  lateinit var exportDirectlyBtn: View

  lateinit var editorDialog: EditorDialog

  private val applicationContext = AppContext.getApplicationContext()

  /**
   * Stays null until setupResolutionBar runs, then holds the project's own size until the
   * resolution bar reports a selection.
   */
  private var selectedResolution: Point? = null
  /**
   * Stays 0 until setupFrameRateBar sets it to the computed default.
   */
  private var selectedFrameRate = 0

  /**
   * Maps each label shown on the resolution bar to the Point that is exported for it, including
   * the default-text entry for the project's own size.
   */
  private var resolutionByLabel = hashMapOf<String, Point>()
  /**
   * Keyed by the frame rate as a string (for example "30"), so the listener can turn an entity
   * label back into a number.
   */
  private val frameRateByLabel = hashMapOf<String, Int>()
  /**
   * Ordered from smallest to largest, because setupResolutionBar treats the last element as the
   * largest preset.
   */
  private val resolutionEntities = arrayListOf<ExportResolutionSettingEntity>()

  private val resolution540pEntity = ExportResolutionSettingEntity(RESOLUTION_540P,
      ExportSettingEntity("540p", applicationContext.getString(R.string.resolution_high_speed)))
  private val resolution720pEntity = ExportResolutionSettingEntity(RESOLUTION_720P,
      ExportSettingEntity("720p", applicationContext.getString(R.string.resolution_daily_watch)))
  private val resolution1080pEntity = ExportResolutionSettingEntity(RESOLUTION_1080P,
      ExportSettingEntity("1080p", applicationContext.getString(R.string.resolution_high)))
  private val resolution4kEntity = ExportResolutionSettingEntity(RESOLUTION_4K,
      ExportSettingEntity("4k", applicationContext.getString(R.string.resolution_super_high)))

  /**
   * The 4K preset is added last and only on capable devices, so it becomes the cap that
   * setupResolutionBar uses.
   */
  init {
    resolutionEntities.add(resolution540pEntity)
    resolutionEntities.add(resolution720pEntity)
    resolutionEntities.add(resolution1080pEntity)
    if (DeviceCapability.supports4kExport()) {
      resolutionEntities.add(resolution4kEntity)
    }
    if (AbTestConfig.isWaterMarkEnabled()) {
      add(WaterMarkPresenter())
    }
  }

  override fun onBind() {
    super.onBind()
    // Removed again in onUnbind, so a stale presenter does not keep receiving back presses.
    backPressListeners.add(this)
    setupTopBar()
    setupExportSettings()
    Analytics.logEvent("export_set_page_show")
  }

  override fun onUnbind() {
    super.onUnbind()
    backPressListeners.remove(this)
  }

  fun onShareClick() {

    // The share flag is set before export() runs, so the export started there is marked as a
    // share.
    ExportManager.setExportForShare(true)
    export()
    val maps = mutableMapOf<String, String>()
    maps.put("fps", selectedFrameRate.toString())
    selectedResolution?.run {
      maps.put("pixel", "$x*$y")
    }
    Analytics.logEvent("video_editor_export_window_kwai_click", maps)
    ExportManager.setExportForShare(true)
    var gourpValue: String = AppInfoManager.getExperimentParams()
    var groupVaule: String? = ExperimentGroupHelper.getValue(gourpValue, "groupname")
    StatisticsReporter.report("6516", "share", "share_save_button", "ky_gongju_daoliang_cut_alert_$groupVaule")
    ShareEventReporter.report("share_save_button")
  }

  /**
   * Takes the highest frame rate among non-trailer clips, rounds it up and clamps it to 24..60.
   * For example, clips at 23.976 and 29.97 give ceil(29.97) = 30. A project with no qualifying
   * clips folds to 0 and becomes 24.
   */
  fun computeMaxFrameRate(): Int {
    val maxFrameRate = videoEditor.getVideoProject().getTrackAssets()
        .filter { it.getTrackType() != PlayerTrackType.getTrailerType() }
        .fold(0f) { acc, clip ->
          max(acc, getClipFrameRate(clip))
        }

    return min(max(ceil(maxFrameRate).toInt(), 24), 60)
  }

  /**
   * Returns the project's width and height as stored, without regard to orientation.
   */
  fun getVideoResolution(): Point {

    var width = videoEditor.getVideoProject().getWidth()
    val height = videoEditor.getVideoProject().getHeight()


    return Point(width, height)
  }

  fun getPercentIntroduce(): TextView = mPercentIntroduce

  fun getRateIntroduce(): TextView = mRateIntroduce

  fun setupExportSettings() {

    setupResolutionBar()
    setupFrameRateBar()
  }

  /**
   * Offers 24, 25, 30, 50 and 60 plus the computed default. The set drops a duplicate, so a
   * default of 29 gives [24, 25, 29, 30, 50, 60], while a default of 30 gives five entries.
   */
  fun setupFrameRateBar() {
    //初始化帧率
    val defaultFrameRate = computeMaxFrameRate()
    selectedFrameRate = defaultFrameRate
    val entityList = linkedSetOf(24, 25, 30, 50, 60, defaultFrameRate).toList().sorted().map {
      ExportSettingEntity(it.toString(), getFrameRateLabel(it)).apply {
        frameRateByLabel[it.toString()] = it
      }
    }

    // Starts the bar on the computed default, which is always in the list because it was added to
    // the set.
    val maxIndex = entityList.indexOfFirst {
      frameRateByLabel[it.label] == defaultFrameRate
    }

    mFrameRateBar.bind(entityList, maxIndex,
        object : ExportSettingBar.OnProgressSelectedListener {
          override fun onProgressSelected(position: Int, fromUser: Boolean) {
            entityList.getOrNull(position)?.run entity@{

              val frameRate = frameRateByLabel[this@entity.label]
              // Falls back to 30 if a label has no entry in the map.
              selectedFrameRate = frameRate?: 30
              getRateIntroduce().setText(this@entity.tips)

              if(fromUser){
                val params = AnalyticsParams.ParamsBuilder.build(
                    Pair("fps", selectedFrameRate.toString())
                )
                Analytics.logEvent("export_set_fps_click",params)
              }
            }
          }
        },
        null
        )
  }

  /**
   * Lists the presets the video is at least as large as, judged by the short side. A 720x1280
   * project gets 540p and 720p. A 600x800 project gets 540p plus a default entry for 600x800. The
   * bar starts on the last, largest entry.
   */
  fun setupResolutionBar() {

    val list: ArrayList<ExportSettingEntity> = ArrayList<ExportSettingEntity>()
    val videoResolution = getVideoResolution()
    selectedResolution = videoResolution

    // The short side is compared against the preset widths, so portrait and landscape videos of
    // the same size get the same options.
    var width = min(videoResolution.x, videoResolution.y)
    var height = max(videoResolution.x, videoResolution.y)
    val maxResolutionEntity = resolutionEntities.last()
    // Videos larger than the biggest preset are treated as that preset
    if (isExceedingResolution(width, height, maxResolutionEntity.resolution)) {
      width = maxResolutionEntity.resolution.x
      height = maxResolutionEntity.resolution.y
    }

    var canSatisfy = false

    resolutionEntities.forEach {
      // A preset is offered when the short side is strictly larger than the preset's width, or
      // when both sides match exactly. So 720x1000 gets 540p but not 720p.
      if (isExceedingResolution(width, height, it.resolution)) {
        if (width == it.resolution.x
            && height == it.resolution.y) {
          // An exact match means the project's own size is already on the list, so no default
          // entry is needed.
          canSatisfy = true

        }
        list.add(it.exportSettingEntity)
        resolutionByLabel[it.exportSettingEntity.label] = it.resolution
      }
    }

    // Adds an entry labelled with the default text, whose tips show the project's original width x
    // height, mapped to that exact size.
    if (!canSatisfy) {
      val label = context?.getString(R.string.default_text) ?: ""
      val tips = "${videoResolution.x}x${videoResolution.y}"
      list.add(ExportSettingEntity(label, tips))
      resolutionByLabel[context?.getString(R.string.default_text) ?: ""]= Point(videoResolution.x,videoResolution.y)
    }


    // The 720p entity is passed only when the list has a single entry, for example a 500x500
    // project that matches no preset.
    val defaultEntity = if (list.size > 1) null else {
      ExportSettingEntity("720p", context?.getString(R.string.resolution_daily_watch) ?: "")
    }

    mResolutionBar.bind(
        list,
        list.size - 1,
        object : ExportSettingBar.OnProgressSelectedListener {
          override fun onProgressSelected(position: Int, fromUser: Boolean) {
            list.getOrNull(position)?.run entity@{
              val resolution = resolutionByLabel[this@entity.label]
              // Falls back to 720x1280 if the label is missing from the map.
              selectedResolution = resolution ?: Point(720, 1280)
              getPercentIntroduce().setText(this@entity.tips)

              if(fromUser){
                val params = AnalyticsParams.ParamsBuilder.build(
                    Pair("pixel", "${selectedResolution?.x}*${selectedResolution?.y}")
                )
                Analytics.logEvent("export_set_pixel_click",params)
              }
            }
          }
        },
        defaultEntity
    )
  }

  fun setupTopBar() {

    mTopBarLayout.findViewById<ImageView>(R.id.confirm).visibility = View.GONE
    mTopBarLayout.findViewById<TextView>(R.id.revert).visibility = View.VISIBLE
    mTopBarLayout.findViewById<TextView>(R.id.title).setText(context?.getString(R.string.export_options_setting) ?: "")

    var groupName = AppInfoManager.getExperimentParams()
    var groupVaule: String = ExperimentGroupHelper.getValue(groupName, "groupvalue")

    // With the experiment off, only the direct export button shows. With it on, an empty group
    // value selects layout 1, and any other value selects layout 2.
    if (!AbTestConfig.isExportExperimentEnabled()) {
      experiment1Export.visibility = View.GONE
      experiment2Export.visibility = View.GONE
      exportDirectlyBtn.visibility = View.VISIBLE
    } else {
      if (groupVaule.isEmpty()) {
        experiment1Export.visibility = View.VISIBLE
        experiment2Export.visibility = View.GONE

      } else {
        experiment1Export.visibility = View.GONE
        experiment2Export.visibility = View.VISIBLE
        if (context != null) {
          // A value such as "A&B" puts "A" in export2Text and "B" on the start button. Any other
          // number of parts leaves both texts unchanged.
          var rgex = "&".toRegex()
          val spliteList = groupVaule.split(rgex)
          if (spliteList.size == 2) {
            export2Text.text = spliteList[0]
            experiment2ExportStart.text = spliteList[1]
          }

        }

      }
    }

    Analytics.logEvent("video_editor_export_window_kwai_show")
  }

  /**
   * Converts the estimated size from bytes to megabytes, so 5242880 is logged as "5.0". It also
   * logs the current fps and, when one is set, the resolution.
   */
  fun trackExportClick() {
    val maps = mutableMapOf<String, String>()
    val size = ExportManager.estimateExportSize(videoEditor.getVideoProject())
    maps.put("size", (size / 1024.0 / 1024.0).toString())

    maps.put("fps", selectedFrameRate.toString())
    selectedResolution?.run {
      maps.put("pixel", "$x*$y")
    }
    Analytics.logEvent("video_editor_export_window_click", maps)

  }

  @OnClick(R.id.closed)
  fun closeDialog() {
    editorDialog.dismiss()

  }


  @OnClick(R.id.experiment1_export_share)
  fun experiment1ExportShare() {
    onShareClick()
  }
  @OnClick(R.id.experiment1_export_start_text)
  fun experiment1ExportStart() {
    // The share flag is cleared before export() runs, so this export is not marked as a share.
    ExportManager.setExportForShare(false)
    export()
    trackExportClick()

  }

  @OnClick(R.id.experiment2_export_share)
  fun experiment2ExportShare() {
    onShareClick()
  }

  @OnClick(R.id.experiment2_export_start_text)
  fun experiment2ExportStart() {
    // Same sequence as experiment1ExportStart: clear the share flag, export, then log the click.
    ExportManager.setExportForShare(false)
    export()
    trackExportClick()


  }
  /**
   * Writes both selections to the store before startExport is called, then closes the dialog.
   */
  fun export(){

    ExportSettingsStore.setFrameRate(selectedFrameRate)
    ExportSettingsStore.setResolution(selectedResolution)

    ExportManager.startExport(editorActivityViewModel,videoPlayer,videoEditor.getVideoProject())
    editorDialog.dismiss()


  }

  /**
   * Rates 25 and 50 get an empty label. Rates that are not presets, such as a computed 29, get the
   * default text. Every label is empty when context is null.
   */
  fun getFrameRateLabel(frameRate: Int): String {
    return when (frameRate) {
      24 -> context?.getString(R.string.frame_rate_movie)?: ""
      25 -> ""
      30 -> context?.getString(R.string.frame_rate_ntsc)?: ""
      50 -> ""
      60 -> context?.getString(R.string.frame_rate_best_experience)?: ""
      else -> context?.getString(R.string.default_text)?: ""
    }
  }

  /**
   * Dismisses the dialog and always returns true.
   */
  override fun onBackPressed(): Boolean {
    editorDialog.dismiss()
    return true
  }

  /**
   * Video clips use FrameRateCalculator, pictures count as 30, and any other type gives 0, so it
   * never raises the maximum.
   */
  fun getClipFrameRate(clip: Clip): Float {
    return when {
      clip.getClipType() == PlayerTrackType.getVideoType() -> FrameRateCalculator.calculate(clip).toFloat()
      clip.getClipType() == PlayerTrackType.pictureType() -> 30f
      else -> 0f
    }
  }

  /**
   * This is true for a larger short side or an exact match of both sides. Equal widths with a
   * different height, such as 1080x2000 against 1080x1920, give false.
   */
  fun isExceedingResolution(width: Int, height: Int, targetResolution: Point): Boolean {

    if (width > targetResolution.x) return true
    return width == targetResolution.x && height == targetResolution.y

  }

  companion object {
    /**
     * Presets are stored as portrait width x height, short side first, matching the orientation
     * used in setupResolutionBar.
     */
    private val RESOLUTION_540P = Point(540, 960)
    private val RESOLUTION_720P = Point(720, 1280)
    private val RESOLUTION_1080P = Point(1080, 1920)
    private val RESOLUTION_4K = Point(2160, 3840)


  }
}
