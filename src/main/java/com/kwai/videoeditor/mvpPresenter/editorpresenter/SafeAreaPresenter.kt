/*
 * Keeps the preview's safe area in view: while an asset is dragged it draws a safe-area frame over
 * the preview and vibrates when the asset leaves that area, and it shows a one-time guide the
 * first time the export-quality dialog appears. onBind reads the editor view model and subscribes
 * to three streams: preview size changes, pop-window state and asset move info. The move handler
 * and the size observer share the cached projectRectInfo; the move handler, drawSafeArea and
 * removeHighLight share the highLight overlay. Both features are off unless the
 * "key_show_safe_area" preference is true.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter

import android.content.Context
import android.graphics.Rect
import android.graphics.RectF
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import butterknife.BindView
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.kwai.videoeditor.R
import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.mvpModel.entity.AssetMoveInfo
import com.kwai.videoeditor.mvpModel.entity.SafeAreaParams
import com.kwai.videoeditor.mvpModel.entity.SafeAreaProjectRectInfo
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer
import com.kwai.videoeditor.widget.dialog.EditorDialogType
import unnamed.AssetPointUtils
import unnamed.BasePresenter
import unnamed.GeometryUtils
import unnamed.GuideListener
import unnamed.GuideOffset
import unnamed.GuideOverlay
import unnamed.Consumer
import unnamed.ConfigManager
import unnamed.ErrorReporter
import unnamed.Logger2
import unnamed.PreferenceStore
import unnamed.RatioUtils
import unnamed.VibrationHelper
import unnamed.VideoEditorApplication
import unnamed.ViewRectHelper

class SafeAreaPresenter : BasePresenter() {
  /**
   * Holds only the overlay made by drawSafeArea; the guide overlay from showSafeAreaGuide is kept
   * in a local and never stored here.
   */
  private var highLight: GuideOverlay? = null

  val tag = "SafeAreaPresenter"

  /**
   * Stores two flags: "key_show_safe_area" (default false) turns the feature on, and
   * "key_guide_safe_area" (default true) stays true until the guide has been shown.
   */
  private val preferences = PreferenceStore(VideoEditorApplication.getAppContext())

  @BindView(R.id.editor_root)
  lateinit var editorRoot: View

  @BindView(R.id.operation_view_parent)
  lateinit var operationViewParent: FrameLayout

  private var editorActivityViewModel: EditorActivityViewModel? = null

  lateinit var videoEditor: VideoEditor

  lateinit var videoPlayer: VideoPlayer

  /**
   * Computed on the first move event that needs it and set back to null when the preview layout
   * size changes, so the next move event recomputes it for the new size.
   */
  private var projectRectInfo: SafeAreaProjectRectInfo? = null

  override fun onBind() {
    super.onBind()
    editorActivityViewModel = ViewModelProviders.of(activity).get(EditorActivityViewModel::class.java)
    observePreviewLayoutSizeChange()

    // The guide needs all four conditions: it has not been shown yet, the safe area is on, the
    // dialog is EXPORT_QUALITY and the event is not yet handled.
    editorActivityViewModel?.popWindowState?.observe(activity, Observer {
      if (preferences.getBoolean("key_guide_safe_area", true) && isShowSafeArea()
          && it.type == EditorDialogType.EXPORT_QUALITY && !it.isHandled()) {
        showSafeAreaGuide()
      }
    })
    observeAssetMoveInfo()
  }

  private fun observeAssetMoveInfo() {
    editorActivityViewModel?.getAssetMoveInfoFlowable?.let { flowable ->
      addDisposable(flowable.subscribe(Consumer<AssetMoveInfo> {
        if (!isShowSafeArea()) {
          return@Consumer
        }

        // An empty move info closes the frame after 100 ms; highLight keeps its reference, so
        // later checks rely on isShowing rather than on null.
        if (it.isEmpty()) {
          editorRoot.postDelayed({
            highLight?.let { overlay ->
              if (overlay.isShowing) {
                overlay.dismiss()
              }
            }
          }, 100)
          return@Consumer
        }

        if (projectRectInfo == null) {
          projectRectInfo = GeometryUtils.calculateProjectRectInfo(videoEditor.project)
        }

        projectRectInfo?.let { projectRectInfo ->
          val viewGroupPointList = AssetPointUtils.calculate(it, videoEditor.project)
          val isPointsInRect = GeometryUtils.isPointsInRect(viewGroupPointList, projectRectInfo.safeAreaRectF)
          // Drawing happens only when a point leaves the rect and no frame is showing, so the 200
          // vibration fires once per exit rather than on every move event; moving back inside
          // dismisses the frame.
          if (!isPointsInRect && highLight?.isShowing != true) {
            drawSafeArea(projectRectInfo.safeAreaParams)
            VibrationHelper.vibrate(200)
          } else if (isPointsInRect && highLight?.isShowing == true) {
            highLight?.let { overlay ->
              if (overlay.isShowing) {
                overlay.dismiss()
              }
            }
          }
        }
      }, ErrorLogger))
    }
  }

  /**
   * Receives errors from the move-info stream, reports them and prints the stack trace.
   */
  private object ErrorLogger : Consumer<Throwable> {
    override fun accept(t: Throwable) {
      ErrorReporter.report("", 146, t)
      t.printStackTrace()
    }
  }

  private fun isShowSafeArea(): Boolean {
    return preferences.getBoolean("key_show_safe_area", false)
  }

  /**
   * Clears the reference only when the overlay was showing; an overlay that is already dismissed
   * stays referenced.
   */
  fun removeHighLight() {
    highLight?.let { overlay ->
      if (overlay.isShowing) {
        Logger2.d(tag, "removeHighLight")
        overlay.dismiss()
        highLight = null
      }
    }
  }

  private fun showSafeAreaGuide() {
    val itemRect = ViewRectHelper.getRect(editorRoot, operationViewParent)
    // If the config has no "androidRatios" array or no entry matches, the method returns before
    // the preference is cleared, so the guide is tried again on the next export-quality dialog.
    val safeAreaList = ConfigManager.get().get("safetyZoneRadio",
        JsonObject::class.java, JsonObject())?.getAsJsonArray("androidRatios") ?: return

    val ratio = safeAreaList.firstOrNull {
      isMatchingRatio(it)
    }

    ratio ?: return

    // The bottom ratio is used twice: as an inset in calculateGuideRect and, multiplied by the
    // parent's height, as the guide's offset.
    val radio = ratio.asJsonObject["bottomMergeRadio"].asFloat
    val guideRect = calculateGuideRect(ratio, itemRect)

    val context = context ?: return
    val builder = buildHighLightConfig(context)
    val guideOverlay = GuideOverlay(context).apply {
      setAutoDismiss(true)
      setMaskColor(ContextCompat.getColor(context, R.color.guide_bg_drark))
      setup(guideRect, builder, RectF(itemRect), R.layout.guide_safe_area_tip,
          GuideOffset(operationViewParent.height * radio), GuideListener())
      show()
    }

    // Cleared only after show(), so the guide appears at most once after it has actually been
    // displayed.
    preferences.putBoolean("key_guide_safe_area", false)
  }

  private fun observePreviewLayoutSizeChange() {
    editorActivityViewModel?.getPreviewLayoutSizeChangeTag?.observe(activity,
        Observer {
          val showSafeArea = isShowSafeArea()
          Logger2.d(tag, "updateSafeAreaRectInfo $showSafeArea")
          if (showSafeArea) {
            projectRectInfo = null
          }
        })
  }

  private fun drawSafeArea(safeAreaParams: SafeAreaParams) {
    val context = context ?: return
    // Any frame that is showing is removed before a new one replaces highLight.
    highLight?.takeIf { it.isShowing }?.run {
      removeHighLight()
    }

    val buildHighLightConfig = buildHighLightConfig(context)
    val rectF = calculateSafeAreaRect(safeAreaParams)

    highLight = GuideOverlay(context).apply {
      setAnchor(operationViewParent)
      setMaskEnabled(false)
      setMaskColor(ContextCompat.getColor(context, R.color.safe_area_outer_color))
      setup(rectF, buildHighLightConfig, null, -1, GuideOffset(0f), GuideListener())
      show()
    }
  }


  /**
   * Each ratio is a fraction of the parent's size cut from that edge. For a 1000x2000 parent with
   * left 0.1, right 0.1, top 0.05 and bottom 0.1, the result is RectF(100, 100, 900, 1800).
   */
  private fun calculateSafeAreaRect(safeAreaParams: SafeAreaParams): RectF {
    val topRation = safeAreaParams.topRation
    val leftRation = safeAreaParams.leftRation
    val rightRation = safeAreaParams.rightRation
    val bottomRation = safeAreaParams.bottomRation

    return RectF(operationViewParent.width * leftRation,
        operationViewParent.height * topRation,
        operationViewParent.width - operationViewParent.width * rightRation,
        operationViewParent.height - operationViewParent.height * bottomRation)
  }

  /**
   * Same edge-inset rule as calculateSafeAreaRect, but measured from itemRect's edges and using
   * the config's merge ratios.
   */
  private fun calculateGuideRect(ratio: JsonElement, itemRect: Rect): RectF {
    val top = ratio.asJsonObject["topMergeRadio"].asFloat
    val left = ratio.asJsonObject["leftMergeRadio"].asFloat
    val right = ratio.asJsonObject["rightMergeRadio"].asFloat
    val bottom = ratio.asJsonObject["bottomMergeRadio"].asFloat
    return RectF(itemRect.left + operationViewParent.width * left,
        itemRect.top + operationViewParent.height * top,
        itemRect.right - operationViewParent.width * right,
        itemRect.bottom - operationViewParent.height * bottom)
  }

  /**
   * Each entry's "radio" must have the form "w:h" with integer parts. The quotient w/h is compared
   * with the parent's measured width/height, both rounded to two places; for example "9:16"
   * matches a 540x960 parent.
   */
  private fun isMatchingRatio(jsonElement: JsonElement): Boolean {
    val radio = jsonElement.asJsonObject["radio"].asString
    val split = radio.indexOf(":")
    val w = radio.substring(0, split).toInt().toFloat()
    val h = radio.substring(split + 1, radio.length).toInt().toFloat()

    return RatioUtils.round(w / h, 2).toFloat() == RatioUtils.round(operationViewParent.measuredWidth.toFloat() / operationViewParent.measuredHeight, 2).toFloat()
  }

  /**
   * The frame is 3 dp wide, converted to pixels. The radius is density*0.5+0.5 truncated, so a
   * density of 2 gives a frame of 6 px and a radius of 1.
   */
  private fun buildHighLightConfig(context: Context) = GuideOverlay.Builder().apply {
    setFrameColor(R.color.safe_area_frame_color)
    setFrameWidth((context.resources.displayMetrics.density * 3).toInt())
    setRadius((context.resources.displayMetrics.density * 0.5 + 0.5).toInt())
  }


}
