/*
 * Hosts a crop editor for one media file: it loads the file as the only track of an editor
 * project, plays it in a preview texture, and lays a CropOperationView over the preview. The
 * shared model is `cropInfo`: position and scale in percent, free and quick rotation, flips,
 * clipped size and ratio type. Gestures, the degree wheel, the ratio list, the reset dialog and
 * the rotate and mirror buttons each change it and publish it with `CropInfo.update`. The
 * subscriber set up in `initOtherView` copies it onto the asset transform, recomputes
 * `normalizedCropRect`, moves the overlay and refreshes the player. `initPreview` must run first,
 * because it fills the lateinit fields and defers the layout-dependent setup with a post;
 * `release` tears everything down.
 */
package com.kwai.videoeditor.support.crop

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Activity
import android.graphics.Color
import android.graphics.PointF
import android.graphics.RectF
import android.util.SizeF
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.kwai.video.editorsdk2.EditorSdk2Utils
import com.kwai.video.editorsdk2.PreviewTextureView
import com.kwai.video.editorsdk2.model.nano.EditorSdk2
import com.kwai.videoeditor.R
import com.kwai.videoeditor.mvpModel.manager.CropReporter
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer
import com.kwai.videoeditor.support.crop.cropratio.DefaultCropRatioAdapter
import com.kwai.videoeditor.utils.setBackgroundColor
import com.kwai.videoeditor.widget.customView.seekbar.AbstractSeekBar

import java.util.concurrent.TimeUnit

import kotlin.Pair
import kotlin.Triple

import unnamed.ClickFilter
import unnamed.ConfirmDialogFragment2
import unnamed.CropGeometry
import unnamed.CropInfo
import unnamed.CropModule
import unnamed.CropRxBinding
import unnamed.CropViewHolder
import unnamed.ErrorReporter
import unnamed.FadeCalculator
import unnamed.IntSize
import unnamed.RectUtils
import unnamed.ResolutionUtils
import unnamed.ScreenUtils
import unnamed.SeekBarChangeListener2
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/**裁剪公用模块
 */
class CropEditor(private val activity: Activity,
                 private val rootView: View,
                 private val cropModule: CropModule,
                 private val path: String,
                 private val config: CropConfig,
                 private val cropInfo: CropInfo,
                 private val callback: ((Boolean) -> Unit)?) {

  // 画面
  private lateinit var cropPlayerPreview: PreviewTextureView
  /**
   * Container that holds the preview; its pixel size turns screen positions into the percent
   * positions stored in `cropInfo`.
   */
  lateinit var previewContainer: FrameLayout
    private set

  /**
   * Null until `addCropOperationView` runs in the deferred layout step, so every use goes through
   * a safe call.
   */
  private var cropOperationView: CropOperationView? = null
  /**
   * Optional controls (degree wheel, seek bar, reset, rotate, mirror, ratio list) from the config;
   * any of them may be null, so each is touched with a safe call.
   */
  private var viewHolder: CropViewHolder = config.handler

  private val disposables: CompositeDisposable = CompositeDisposable()
  lateinit var sdkProject: EditorSdk2.VideoEditorProject
    private set
  lateinit var videoPlayer: VideoPlayer
    private set
  lateinit var asset: EditorSdk2.TrackAsset
    private set
  private var videoDuration: Double = 0.0
  private var trackWidth = 0f
  private var trackHeight = 0f
  /**
   * Holds a crop gesture that finished while the rotate or transform animation was still running.
   * The end listeners of those animators replay it and then clear it.
   */
  private var pendingCallback: Triple<RectF, RectF, Runnable>? = null

  // 归一化裁剪框
  private var normalizedCropRect = RectF(0f, 0f, 100f, 100f)

  // 裁剪框的矩阵
  private val cropRect = RectF()

  //  显示区域的矩阵
  private val displayRect = RectF()
  /**
   * Area the crop frame is fitted into: the display rect shrunk by the insets in
   * `config.cropRect`, used as left/top offsets and as distances from the right/bottom edges.
   */
  private var previewRect = RectF()

  private lateinit var cropRatioAdapter: DefaultCropRatioAdapter

  // 旋转动画
  private val rotateAnimator: ValueAnimator = ValueAnimator.ofFloat(0f, 1f)
  // 平移缩放动画
  private val operateAnimator: ValueAnimator = ValueAnimator.ofFloat(0f, 1f)
  // 边框动画
  private val borderAnimator: ValueAnimator = ValueAnimator.ofFloat(0f, 1f)

  /**
   * Turns overlay events into changes of `cropInfo`. Moves and scales are ignored while the rotate
   * animation runs, and they cancel any running transform animation so the finger takes over.
   */
  private val cropListener: CropOperationView.OnCropListener = object : CropOperationView.OnCropListener {
    // Finished resize of the crop frame. When no animation is running, the overlay callback runs
    // first and then `doCrop` rescales the asset to the new frame. Otherwise the request is parked
    // in `pendingCallback`.
    override fun onCrop(cropRect: RectF, targetRect: RectF,
                        callBack: Runnable) {
      when {
        rotateAnimator.isRunning -> {
          pendingCallback = Triple(cropRect, targetRect, callBack)
        }
        operateAnimator.isRunning -> {
          pendingCallback = Triple(cropRect, targetRect, callBack)
        }
        else -> {
          callBack.run()
          doCrop(cropRect, targetRect)
        }
      }
    }

    // Pan gesture. Pixel distances become percent of the display, e.g. dragging 54 px on a 1080 px
    // wide display moves positionX by 5.
    override fun onMove(distanceX: Float, distanceY: Float) {
      if (rotateAnimator.isRunning){
        return
      }
      if (operateAnimator.isRunning) {
        operateAnimator.cancel()
      }
      // 平移
      val dx = distanceX / displayRect.width() * 100f
      val dy = distanceY / displayRect.height() * 100f
      val info = cropInfo
      info.positionX = info.positionX + dx
      info.positionY = info.positionY + dy
      CropInfo.update { cropInfo }
    }

    // Pinch gesture. The scale is applied about the crop frame center, so the point under the
    // frame center stays put while scaleX and scaleY are multiplied by the factor.
    override fun onScale(scale: Float) {
      if (rotateAnimator.isRunning){
        return
      }
      if (operateAnimator.isRunning) {
        operateAnimator.cancel()
      }
      // 缩放 + 移动
      val cropScale = scale

      // 当前的位置 + 宽度
      val curTransform = computeTransformedRect().first

      // 中心点
      val targetCenter = PointF(cropRect.centerX(), cropRect.centerY())
      val cropTransformCenter = PointF(curTransform.centerX(), curTransform.centerY())

      // 放大后的中心点
      val scaleCenter = CropGeometry.getScaledPoint(targetCenter, cropTransformCenter, 1f, cropScale)

      // Stores the new center as percent of the container size.
      cropInfo.positionX = scaleCenter.x / previewContainer.width * 100f
      cropInfo.positionY = scaleCenter.y / previewContainer.height * 100f
      cropInfo.scaleX = cropInfo.scaleX * cropScale
      cropInfo.scaleY = cropInfo.scaleY * cropScale

      CropInfo.update { cropInfo }
    }

    // Called as the touch changes. If a touch leaves the rotated asset not fully covering the crop
    // frame, it computes a corrected transform and animates to it.
    override fun onTouchChanged(x: Float, y: Float, fromTouch: Boolean) {
      // 手指的移动过程中，检查是否需要拖拽到控制框内部
      if (fromTouch && rotateAnimator.isRunning.not()) {
        var curTransForm = computeTransformedRect().first
        if (!RectUtils.contains(curTransForm, cropRect, (cropInfo.rotate + cropInfo.shortcutRotate))) {
          val centeredTransForm = RectUtils.applyTranslate(curTransForm, cropRect.centerX(), cropRect.centerY())
          // Scale needed to cover the frame once the asset is centered on it; 1 or less means
          // rotation alone does not require zooming.
          val ratio = CropGeometry.getContainScale(centeredTransForm, cropRect, cropInfo.rotate + cropInfo.shortcutRotate)
          val transformCropInfo = cropInfo.copy()
          if (ratio > 1) { // 静止的时候，修改缩放
            transformCropInfo.scaleX = transformCropInfo.scaleX * ratio
            transformCropInfo.scaleY = transformCropInfo.scaleY * ratio
            curTransForm = RectUtils.applyScale(curTransForm, ratio)
          }
          // If covering still fails after the zoom, the asset is also shifted to the point given
          // by `getTranslatePoint`.
          if (!RectUtils.contains(curTransForm, cropRect, (cropInfo.rotate + cropInfo.shortcutRotate))) {
            val point = CropGeometry.getTranslatePoint(curTransForm, cropRect, cropInfo.rotate + cropInfo.shortcutRotate)
            transformCropInfo.positionX = point.x / previewContainer.width * 100f
            transformCropInfo.positionY = point.y / previewContainer.height * 100f
          }
          // The correction is animated rather than applied at once, through the shared transform
          // animator.
          doTransformAnimation(transformCropInfo.toAssetTransform())
        }
      }
    }
  }

  init {
    // The border fade lasts two thirds of the configured duration, using whole-number division,
    // e.g. 300 gives 200.
    borderAnimator.duration = (config.duration / 3) * 2
    rotateAnimator.interpolator = DecelerateInterpolator(2f)
    operateAnimator.interpolator = DecelerateInterpolator(2f)

    // Fades the overlay in from 0 to 1. It is started at the end of the quick-rotate animation,
    // which hides the overlay first.
    borderAnimator.addUpdateListener {
      cropOperationView?.apply {
        alpha = (it.animatedValue as Float)
      }
    }
  }

  /**
   * Converts the live editing state into a stored crop. It first refreshes `normalizedCropRect`
   * from the current frame and asset rect. Zoom is then chosen so that the larger normalized side
   * fills 100 percent, e.g. a normalized width of 50 gives scale 2 and scaleX 200. The offset of
   * the crop center from 50 is multiplied by that scale and divided by the clipped fraction of the
   * track. With a center of 35 and a clipped width equal to the track width, dx is 30 and
   * positionX is 80.
   */
  fun getResultCropInfo(): CropInfo {
    updateNormalizedCrop(cropRect, computeTransformedRect().first)

    val sourceRect = RectF(0f, 0f, trackWidth, trackHeight)
    val newRatio = RectUtils.getRatio(cropRect)
    // The clipped size is the full track rect fitted to the on-screen crop ratio.
    val newCropRect = RectUtils.fitRatio(sourceRect, newRatio)


    val scale = 100f / (Math.max(normalizedCropRect.width(), normalizedCropRect.height()))
    val dx = (50f - normalizedCropRect.centerX()) * scale / (newCropRect.width() / trackWidth)
    val dy = (50f - normalizedCropRect.centerY()) * scale / (newCropRect.height() / trackHeight)

    val info = cropInfo.copy()
    info.positionX = 50f + dx
    info.positionY = 50f + dy
    info.clippedWidth = newCropRect.width()
    info.clippedHeight = newCropRect.height()
    info.scaleX = 100f * scale
    info.scaleY = 100f * scale

    return info
  }

  /**
   * Returns the asset's on-screen size as fractions of the display rect. With positioningMethod 1
   * the whole asset stays inside the display; otherwise it covers the display and one side exceeds
   * 1. For example, a 1920x1080 track on a 1080x1920 display gives (1, 0.316) with method 1 and
   * about (3.16, 1) otherwise.
   */
  fun getAssetSizeInDisplay(): SizeF {

    val displayWHRatio = RectUtils.getRatio(displayRect)
    val assetRatio = 1f * trackWidth / trackHeight

    val ret: SizeF
    ret = if (asset.positioningMethod == 1) {
      if (assetRatio > displayWHRatio) {
        val scaledHeight = trackHeight * displayRect.width() / trackWidth
        SizeF(1.0f, scaledHeight / displayRect.height())
      } else {
        val scaledWidth = trackWidth * displayRect.height() / trackHeight
        SizeF(scaledWidth / displayRect.width(), 1.0f)
      }
    } else {
      if (assetRatio > displayWHRatio) {
        val scaledWidth = trackWidth * displayRect.height() / trackHeight
        SizeF(scaledWidth / displayRect.width(), 1.0f)
      } else {
        val scaledHeight = trackHeight * displayRect.width() / trackWidth
        SizeF(1.0f, scaledHeight / displayRect.height())
      }
    }
    return ret
  }

  /**
   * Wires close and save to the callback and to dismissal, subscribes to model changes, and sets
   * up the degree wheel, seek bar, ratio list and the reset, rotate and mirror buttons. It is
   * called from `initPreview` after the asset exists, because the subscriber writes to `asset`.
   */
  fun initOtherView(){
      rootView.findViewById<View>(R.id.crop_close)
              ?.setOnClickListener {
                callback?.invoke(false)
                cropModule.dismiss()
              }

      rootView.findViewById<View>(R.id.crop_save)
              ?.setOnClickListener {
                callback?.invoke(true)
                cropModule.dismiss()
              }

      // 模型更新了，先更新工程，再更新 UI
      disposables.add(
              CropInfo.observe().subscribe({
                        // Copies the model onto the asset transform; the stored rotation is the
                        // free rotation plus the quick rotation.
                        val transform = asset.assetTransform
                        transform.positionX = it.positionX.toDouble()
                        transform.positionY = it.positionY.toDouble()
                        transform.rotate = it.rotate.toDouble() + it.shortcutRotate
                        transform.scaleX = it.scaleX.toDouble()
                        transform.scaleY = it.scaleY.toDouble()
                        transform.flipX = it.flipX
                        transform.flipY = it.flipY

                        // Reset is enabled only when the state differs from the default, so this
                        // must read the model after each change.
                        viewHolder.resetView?.isEnabled = !isDefaultState()

                        val transformRect = computeTransformedRect(transform)
                        // Keeps `normalizedCropRect` in step with the asset rect, which later math
                        // such as `moveCenterTo` relies on.
                        updateNormalizedCrop(cropRect, transformRect.first)
                        cropOperationView?.updateTransformRect(transformRect.first, transform.rotate)
                        // Pushes the changed transform to the preview player so the frame
                        // re-renders.
                        videoPlayer.previewPlayer.updateProject()
                      },
                      ErrorReporter.create("", 425)))

      viewHolder.degreeView?.run {
        visibility = if(config.showLabel) View.VISIBLE else View.GONE
      }

      viewHolder.degreeView?.run {
        // 先设置角度
        post {
          setDegree(cropInfo.rotate)
        }
        // Rotation from the wheel, ignored while any animation runs and sampled every 30 ms on the
        // main thread, emitting the last value. In each pair, the first value is the angle and the
        // second is the scrolling flag, which shows the grid and hides the handles.
        disposables.add(CropRxBinding.degreeChanges(this)
                .filter {
                  !isAnimating()
                }.sample(30, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread(), true)
                .map {
                  // 滑动的时候，判断是否超过界限，得到新的 matrix
                  cropOperationView?.setScrollingDegree(it.second)

                  // 滚动时隐藏控件
                  cropOperationView?.setGridVisible(it.second)

                  cropOperationView?.setHandlesVisible(!it.second)
                  // The rotation is reported only when scrolling ends, not for every sample.
                  if (!it.second){
                    CropReporter.reportRotateDegree(config.reportType)
                  }
                  val info = cropInfo

                  val matrix = computeTransformedRect()
                  // Asks for the scale and center that keep the crop frame covered when the angle
                  // changes from the old value to the new one, with the quick rotation added to
                  // both.
                  val ret = CropGeometry.getDegreeScaleTranslate(matrix.first, cropRect,
                          cropInfo.rotate + info.shortcutRotate, it.first + info.shortcutRotate)
                  info.rotate = it.first
                  // The returned scale multiplies the current zoom, and the returned point becomes
                  // the new center in percent.
                  info.scaleX = info.scaleX * ret.first
                  info.scaleY = info.scaleY * ret.first
                  info.positionX = ret.second.x / previewContainer.width * 100f
                  info.positionY = ret.second.y / previewContainer.height * 100f
                  info
                }.subscribe({ info ->
                  CropInfo.update { info }
                }, ErrorReporter.create("", 473)))
        
      }


      // 只有视频的裁剪才需要拖动 seekbar
      viewHolder.seekBar?.setOnSeekBarChangeListener(object : SeekBarChangeListener2 {

        override fun onStopTrackingTouch(seekBar: AbstractSeekBar) {
        }

        // The seek bar works in time divided by `config.maxScale`, so the position is multiplied
        // back before seeking.
        override fun onProgressChanged(seekBar: AbstractSeekBar, progress: Float, fromUser: Boolean) {
          videoPlayer.seekTo(config.maxScale * progress)
        }

        override fun onStartTrackingTouch(seekBar: AbstractSeekBar) {
        }
      })

      // Single images, or configs without showShadow, get no seek bar.
      if (EditorSdk2Utils.isSingleImagePath(path) || !config.showShadow){
          viewHolder.seekBar?.visibility = View.GONE
      }else {
          viewHolder.seekBar?.min = 0f
          // The range is the clipped time span when `targetSize` is set, otherwise the full video
          // duration, divided by `maxScale`.
          viewHolder.seekBar?.max = (((if (config.targetSize == CropConfig.UNSET) videoDuration else (config.targetSize - config.initialScale)) / config.maxScale).toFloat())
          viewHolder.seekBar?.progress = (config.minScale / config.maxScale).toFloat()
          videoPlayer.seekTo(config.minScale)
      }

      buildCropRatioView(rootView)

      viewHolder.resetView?.setOnClickListener {
        showResetDialog(it)
      }
      viewHolder.rotateView?.setOnClickListener {
        onShortCutRotateClick()
      }
      viewHolder.rotateView?.visibility = if (config.showLabel) View.VISIBLE else View.GONE
      viewHolder.mirrorView?.setOnClickListener {
        onMirrorClick()
      }

      viewHolder.mirrorView?.visibility = if (!config.showGrid) View.GONE else View.VISIBLE

  }

  /**
   * Asks for confirmation before resetting. Fast double taps and taps during any animation are
   * ignored.
   */
  private fun showResetDialog(view: View) {
    if (ClickFilter.isFastDoubleClick(view) || isAnimating()) {
      return
    }
    
    CropReporter.reportResetClick(config.reportType)
    
    ConfirmDialogFragment2()
            .apply {
              setTitle(this@CropEditor.activity.getString(R.string.whether_save_modify_for_crop))
              setPositiveButton(this@CropEditor.activity.getString(R.string.all_sure),
                      object : ConfirmDialogFragment2.OnPositiveClickListener {
                        override fun onClick(fragment: ConfirmDialogFragment2, view: View) {
                          // Restores the default model: full track size, centered, 100 percent
                          // zoom, no rotation or flip, free ratio.
                          cropInfo.clippedWidth = trackWidth
                          cropInfo.clippedHeight = trackHeight
                          cropInfo.positionX = 50f
                          cropInfo.positionY = 50f
                          cropInfo.scaleX = 100f
                          cropInfo.scaleY = 100f
                          cropInfo.rotate = 0f
                          cropInfo.shortcutRotate = 0f
                          cropInfo.flipX = false
                          cropInfo.flipY = false
                          cropInfo.ratioType = CropConfig.RatioType.FREE

                          // The animated align runs before `normalizedCropRect` is reset, so the
                          // frame is fitted to the full-track ratio and the asset slides to it.
                          alignCrop(true)
                          normalizedCropRect = RectF(0f, 0f, 100f, 100f)
                          viewHolder.degreeView?.setDegree(0f)

                          CropInfo.update { cropInfo }

                          // Rebuilds the ratio list so that the free ratio is the selected item.
                          val list = CropConfig.buildRatioItems(cropInfo.ratioType)
                          cropRatioAdapter.replaceItems(list)

                          CropReporter.reportResetConfirm(config.reportType)
                        }
                      })

              setNegativeButton(this@CropEditor.activity.getString(R.string.all_cancel),
                      object : ConfirmDialogFragment2.OnNegativeClickListener {
                        override fun onNegativeBtnClick(fragment: ConfirmDialogFragment2, view: View) {
                          CropReporter.reportResetCancel(config.reportType)
                        }

                      })

              // Dims the background behind the dialog.
              dialogConfig.dialogMaskBg = Color.parseColor("#CC000000")
              showDialog(this@CropEditor.activity.fragmentManager, "crop_reset")
            }

  }

  /**
   * Builds the preview. It returns without doing anything more if either view is missing.
   * Otherwise it creates the player and a one-track project from `path`, applies the config to the
   * asset, loads the project, and wires the controls. Layout-dependent work waits for
   * `previewContainer.post`, because the sizes are zero before layout.
   */
  fun initPreview() {
    rootView.findViewById<PreviewTextureView>(R.id.crop_preview_player)?.also { cropPlayerPreview = it } ?: return
    rootView.findViewById<FrameLayout>(R.id.crop_preview_container)?.also { previewContainer = it } ?: return
    // 视频播放器
    videoPlayer = VideoPlayer.create(cropPlayerPreview)
    sdkProject = videoPlayer.getProject()

    // 设置播放背景
    sdkProject.clear()
    FadeCalculator.setBackgroundColor(sdkProject, 0.05882352f, 0.05882352f, 0.05882352f, 1.0f)
    sdkProject.trackAssets = arrayOfNulls<EditorSdk2.TrackAsset>(1)

    asset = EditorSdk2Utils.openTrackAsset(path)
    videoDuration = EditorSdk2Utils.getVideoTrackDuration(path)

    asset.run {
      assetId = EditorSdk2Utils.getRandomID()
      assetSpeed = config.maxScale
      isReversed = config.locked
      volume = 1.0
      // With `targetSize` set, only that time span starting at `initialScale` is played; otherwise
      // the whole duration is played.
      if (config.targetSize != CropConfig.UNSET) {
        clippedRange = EditorSdk2Utils.createTimeRange(config.initialScale, config.targetSize - config.initialScale)
      } else {
        clippedRange = EditorSdk2Utils.createTimeRange(0.0, videoDuration)
      }
      positioningMethod = config.mode
    }

    trackWidth = EditorSdk2Utils.getTrackAssetWidth(asset).toFloat()
    trackHeight = EditorSdk2Utils.getTrackAssetHeight(asset).toFloat()
    // Starts from the identity transform; the saved crop is applied later by `initCropRect`.
    asset.assetTransform = EditorSdk2Utils.createIdentityTransform()
    sdkProject.trackAssets?.set(0, asset)
    videoPlayer.loadProject(sdkProject)

    viewHolder.bindView(rootView)
    initOtherView()
    previewContainer.post {
      // The display rect is the container's own size, with origin 0,0.
      displayRect.set(0f, 0f, previewContainer.width.toFloat(), previewContainer.height.toFloat())
      val wh = IntSize(trackWidth.toInt(), trackHeight.toInt())
      var targetWh = ResolutionUtils.fitResolution(wh, IntSize(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight()))
      targetWh = ResolutionUtils.alignResolution(targetWh)

      // The output size follows the container's aspect, scaled up when the container is smaller
      // than the screen-fitted track size. For example, a 1080x1500 container with a 1440x2560
      // target gives scale 1.707 and output 1843x2560.
      if (previewContainer.width < targetWh.width ||
              previewContainer.height < targetWh.height) {
        val scale = Math.max(targetWh.width / previewContainer.width.toFloat(), targetWh.height / previewContainer.height.toFloat())
        sdkProject.projectOutputWidth = (previewContainer.width * scale).toInt()
        sdkProject.projectOutputHeight = (previewContainer.height * scale).toInt()
      } else {
        sdkProject.projectOutputWidth = previewContainer.width
        sdkProject.projectOutputHeight = previewContainer.height
      }

      previewRect.set(config.cropRect.left, config.cropRect.top, displayRect.right - config.cropRect.right, displayRect.bottom - config.cropRect.bottom)

      // The overlay and the initial frame need both `displayRect` and `previewRect`, so they come
      // last.
      addCropOperationView()
      // 恢复裁剪框的操作
      initCropRect()
    }
  }

  /**
   * True while any of the three animators or the overlay's own animation runs; input handlers use
   * it to drop actions.
   */
  fun isAnimating(): Boolean {
    return rotateAnimator.isRunning || borderAnimator.isRunning || operateAnimator.isRunning || cropOperationView?.isAnimating() == true
  }

  /**
   * Default means the normalized crop covers 0..100 on both axes within 0.001, with no rotation,
   * flip or fixed ratio.
   */
  fun isDefaultState(): Boolean {
    return Math.abs(normalizedCropRect.left) <= 0.001f && Math.abs(normalizedCropRect.top) <= 0.001f &&
            Math.abs(normalizedCropRect.right - 100) <= 0.001f && Math.abs(normalizedCropRect.bottom - 100) <= 0.001f &&
            cropInfo.rotate == 0f && cropInfo.shortcutRotate == 0f &&
            cropInfo.ratioType == CropConfig.RatioType.FREE
            && !cropInfo.flipX && !cropInfo.flipY
  }

  /**
   * Mirrors horizontally around the crop center. The asset center is reflected across the crop
   * center: a crop centered at 540 with the asset center at 500 moves the asset to 580. Both
   * rotations are negated, so the image keeps its angle on screen.
   */
  private fun onMirrorClick() {
    if (isAnimating()) {
      return
    }
    val offset = (cropRect.centerX() - computeTransformedRect().first.centerX())
    val cropOffset = (cropRect.centerX() + offset)
    val cropXPer = cropOffset / previewContainer.width * 100f

    CropInfo.update {
      val info = cropInfo
      info.flipX = !info.flipX
      info.positionX = cropXPer
      info.rotate = -info.rotate
      info.shortcutRotate = -info.shortcutRotate
      info
    }
    viewHolder.degreeView?.setDegree(cropInfo.rotate)

    CropReporter.reportMirrorClick(config.reportType)
  }

  /**
   * Rotates by 90 degrees with animation. The crop frame is swapped to the inverse ratio at once
   * and the overlay is hidden. The clipped width and height are swapped, and the rotate animator
   * then turns and zooms the asset to the new frame before the border fade brings the overlay
   * back.
   */
  private fun onShortCutRotateClick() {
    if (isAnimating()) {
      return
    }

    CropReporter.reportRotateClick(config.reportType)

    // 给一个初始态
    val targetRect = RectF(cropRect)
    val dst = RectUtils.getRatio(targetRect)
    val rotateRatio = 1 / dst
    // The inverse of the old ratio, fitted into the preview area, e.g. a 16:9 frame becomes 9:16.
    val rotateRect = RectUtils.fitRatio(previewRect, rotateRatio)
    cropOperationView?.apply {
      setAlpha(0f)
    }
    cropOperationView?.updateCropRect(rotateRect, cropInfo)
    cropRect.set(rotateRect)

    val info = cropInfo
    info.ratioType = CropUtil.flipOrientation(info.ratioType)

    val clippedWidth = info.clippedWidth
    info.clippedWidth = info.clippedHeight
    info.clippedHeight = clippedWidth
    // Zoom factor so that the old frame height maps to the new frame width, e.g. an old height of
    // 450 and a new width of 600 give 1.33.
    val ratio = rotateRect.width() / targetRect.height()
    CropInfo.update { cropInfo }

    // The start values are captured once. Each frame interpolates from them and does not compound
    // on the already updated model.
    val startDegree = cropInfo.shortcutRotate
    var startScale = cropInfo.scaleX

    // Listeners from the previous run are removed so that frames do not apply twice.
    rotateAnimator.removeAllUpdateListeners()
    rotateAnimator.removeAllListeners()
    val endScale = startScale * ratio
    rotateAnimator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
      override fun onAnimationUpdate(animation: ValueAnimator) {
        val cropScale = (animation.animatedValue as Float)

        // 调用一个缩放 + 中心点
        val curTransForm = computeTransformedRect().first
        var originCenterPoint = PointF(curTransForm.centerX(), curTransForm.centerY())
        val curCropCenterPoint = PointF(rotateRect.centerX(), rotateRect.centerY())

        // Linear zoom from the start to the end value on the animated fraction.
        val scaleX = startScale + (endScale - startScale) * cropScale

        val newTransformPoint = CropGeometry.getScaledPoint(curCropCenterPoint, originCenterPoint, cropInfo.scaleX, scaleX)
        val newTransformPointRect = RectUtils.applyTranslate(curTransForm, newTransformPoint.x, newTransformPoint.y)

        // Quick rotation advances 90 degrees over the animation, wrapping at 360, e.g. a start of
        // 270 ends at 0.
        val newDegree = (startDegree + 90 * cropScale) % 360
        // Rotates the scaled asset center about the crop center by the step from the old to the
        // new total angle, so the frame stays on the same image area.
        var newCropCenterPoint = CropGeometry.getRotatedPoint(
                PointF(rotateRect.centerX(), rotateRect.centerY()),
                PointF(newTransformPointRect.centerX(), newTransformPointRect.centerY()),
                cropInfo.rotate + cropInfo.shortcutRotate,
                cropInfo.rotate + newDegree)

        CropInfo.update {
          cropInfo.shortcutRotate = newDegree
          cropInfo.scaleX = scaleX
          cropInfo.scaleY = scaleX
          cropInfo.positionX = newCropCenterPoint.x / previewContainer.width * 100f
          cropInfo.positionY = newCropCenterPoint.y / previewContainer.height * 100f
          cropInfo
        }

        // The last frame starts the border fade that shows the overlay again.
        if (cropScale == 1f) {
          borderAnimator.start()
        }
      }
    })

    rotateAnimator.addListener(object : Animator.AnimatorListener {
      override fun onAnimationRepeat(animation: Animator) {

      }

      override fun onAnimationEnd(animation: Animator) {
        // Replays a crop gesture that arrived during the rotation.
        pendingCallback?.run {
          pendingCallback!!.third.run()
          doCrop(pendingCallback!!.first, pendingCallback!!.second)
          pendingCallback = null
        }
      }

      override fun onAnimationCancel(animation: Animator) {

      }

      override fun onAnimationStart(animation: Animator) {

      }
    })
    rotateAnimator.duration = config.duration
    rotateAnimator.start()

    // Refreshes the ratio list after the orientation flip, using the config's items when it has
    // any.
    val list = if (config.ratioItems.isNotEmpty()) config.ratioItems else CropConfig.buildRatioItems(cropInfo.ratioType)
    cropRatioAdapter.replaceItems(list)
  }

  /**
   * Restores the normalized crop from the model. When the clipped width matches the track width,
   * the horizontal span is 100 divided by scaleX times 100. The vertical span follows from the
   * clipped aspect, and the other branch does the reverse. For example, scaleX 200 at a centered
   * position with the clipped size equal to the track gives (25, 25, 75, 75). The values named
   * right and bottom are the crop center. The model is then rebuilt for the screen by
   * `recoverFromScaleRect`.
   */
  fun computeCropRect(): RectF {
    val clippedWidth = cropInfo.clippedWidth
    val clippedHeight = cropInfo.clippedHeight

    // 换算缩放和位移
    val scale = cropInfo.scaleX / 100f
    val cropXPer: Float
    val cropYPer: Float

    // 0.001 tolerance for comparing float sizes.
    if (Math.abs(clippedWidth - trackWidth) < 0.001f) {
      cropXPer = 100f / cropInfo.scaleX * 100
      cropYPer = (cropXPer * trackWidth * cropInfo.clippedHeight / cropInfo.clippedWidth) / trackHeight
    } else {
      cropYPer = 100f / cropInfo.scaleX * 100
      cropXPer = (cropYPer * trackHeight * cropInfo.clippedWidth / cropInfo.clippedHeight) / trackWidth
    }

    val dx = cropInfo.positionX - 50f
    val dy = cropInfo.positionY - 50f

    // The center offset from 50 is undone by dividing by the zoom and scaling by the clipped
    // fraction of the track.
    val right = 50 - dx / scale * (cropInfo.clippedWidth / trackWidth)
    val bottom = 50 - dy / scale * (cropInfo.clippedHeight / trackHeight)

    normalizedCropRect.set(right - cropXPer * 0.5f, bottom - cropYPer * 0.5f, right + cropXPer * 0.5f, bottom + cropYPer * 0.5f)

    return recoverFromScaleRect(clippedWidth, clippedHeight)
  }

  /**
   * Puts the restored frame on the overlay and records it as the current crop rect.
   */
  private fun initCropRect(){
    val cropRatio = computeCropRect()
    cropOperationView?.updateCropRect(cropRatio, cropInfo)
    cropRect.set(cropRatio)
  }

  fun updateProject(){
    videoPlayer.previewPlayer.updateProject()
  }

  //  从 cropRect 更新归一化裁剪框
  private fun updateNormalizedCrop(cropRect: RectF, curTransforRect: RectF) {
    val left = (cropRect.left - curTransforRect.left) / curTransforRect.width() * 100
    val top = (cropRect.top - curTransforRect.top) / curTransforRect.height() * 100
    val right = 100 - (curTransforRect.right - cropRect.right) / curTransforRect.width() * 100
    val bottom = 100 - (curTransforRect.bottom - cropRect.bottom) / curTransforRect.height() * 100

    normalizedCropRect.set(left, top, right, bottom)
  }

  /**
   * Creates the overlay to fill the container and stores it so that the listeners can reach it.
   */
  private fun addCropOperationView() {
    val cropOperationView = CropOperationView(activity, config, cropListener)
    this.cropOperationView = cropOperationView
    previewContainer.addView(cropOperationView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
  }

  /**
   * Fits the clipped aspect into the preview area and sets the zoom so that the normalized crop
   * span fills that frame on the axis chosen by comparing the track and preview aspects. It then
   * resets the position to 50 and shifts it by the gap between the frame center and the normalized
   * crop center, converted through the zoom and the asset's on-screen size. The model is published
   * and the frame is returned.
   */
  private fun recoverFromScaleRect(clippedWidth: Float, clippedHeight: Float): RectF {
    val scaleRect = RectUtils.fitRatio(previewRect, clippedWidth / clippedHeight)
    val scale = if (trackWidth / trackHeight > RectUtils.getRatio(previewRect)) {
      100f / normalizedCropRect.width() * scaleRect.width() / displayRect.width()
    } else {
      100f / normalizedCropRect.height() * scaleRect.height() / displayRect.height()
    }
    cropInfo.scaleX = scale * 100f
    cropInfo.scaleY = scale * 100f
    cropInfo.positionX = 50f
    cropInfo.positionY = 50f

    // Needs the transformed rect at the new zoom, so it must run after scaleX is set.
    val offsetTransformPoint = CropGeometry.getNormalizedPoint(scaleRect.centerX(), scaleRect.centerY(), computeTransformedRect().first)
    val assetSize = getAssetSizeInDisplay()
    cropInfo.positionX = cropInfo.positionX + (offsetTransformPoint.x - normalizedCropRect.centerX()) * (cropInfo.scaleX / 100f) * assetSize.width
    cropInfo.positionY = cropInfo.positionY + (offsetTransformPoint.y - normalizedCropRect.centerY()) * (cropInfo.scaleY / 100f) * assetSize.height

    CropInfo.update { cropInfo }
    return scaleRect
  }

  /**
   * Builds the ratio list and reacts to taps, which are ignored during animations. A tap marks
   * exactly one item as selected, derives a clipped size from the ratio, and aligns the frame
   * without animation.
   */
  private fun buildCropRatioView(rootView: View) {
    val list = CropConfig.buildRatioItems(cropInfo.ratioType)
    cropRatioAdapter = DefaultCropRatioAdapter(list)
    disposables.add(
            CropRxBinding.ratioClicks(cropRatioAdapter)
                    .filter({ !isAnimating() })
                    .map { item ->
                      val items = cropRatioAdapter.allItems
                      items?.map { ratioItem ->
                        ratioItem.isSelected = ratioItem.ratio == item.ratio
                      }
                      cropRatioAdapter.notifyDataSetChanged()
                      item
                    }
                    .subscribe({ item ->
                      CropInfo.update {
                        val info = cropInfo
                        info.ratioType = item.ratio
                        // A free ratio keeps the current frame aspect and spans the full track
                        // width or height, whichever limits.
                        if (info.ratioType == CropConfig.RatioType.FREE) {
                          if (cropRect.width() / cropRect.height() > trackWidth / trackHeight) {
                            info.clippedWidth = trackWidth
                            info.clippedHeight = info.clippedWidth / cropRect.width() * cropRect.height()
                          } else {
                            info.clippedHeight = trackHeight
                            info.clippedWidth = info.clippedHeight * cropRect.width() / cropRect.height()
                          }
                        } else if (CropConfig.computeRatio(info) > trackWidth / trackHeight) {
                          info.clippedWidth = trackWidth
                          info.clippedHeight = trackWidth / CropConfig.computeRatio(info)
                        } else {
                          info.clippedHeight = trackHeight
                          info.clippedWidth = info.clippedHeight * CropConfig.computeRatio(info)
                        }
                        info
                      }
                      CropReporter.reportRatioSelect(config.reportType, item.ratio.toString())
                      alignCrop(false)
                    }, ErrorReporter.create("", 681))
    )

    viewHolder.ratioListView?.run {
      adapter = cropRatioAdapter

    }
    viewHolder.ratioListView?.run {
      // Six columns, vertical.
      layoutManager = GridLayoutManager(activity, 6, RecyclerView.VERTICAL, false)
    }
    viewHolder.ratioListView?.run {
      visibility = if (!config.showRatioList) View.GONE else View.VISIBLE
    }
  }

  /**
   * Asset rect on the display for a given transform, taken from the model by default. The shown
   * code only uses the rect, the first value of the pair.
   */
  private fun computeTransformedRect(transform: EditorSdk2.AssetTransform = cropInfo.toAssetTransform()): Pair<RectF, Float> {
    return CropGeometry.getAssetTransformRect(displayRect.width(), displayRect.height(),
            trackWidth, trackHeight, asset.positioningMethod, transform)
  }

  /**
   * Fits the frame to the model's ratio inside the preview area. With animation, the asset is
   * first centered on the new frame, then zoomed by the cover ratio even when that ratio is below
   * 1. Without animation, it only zooms about the frame center, and only when the asset no longer
   * covers the frame.
   */
  private fun alignCrop(animation: Boolean) {
    val newCropRatio = CropConfig.computeRatio(cropInfo)

    val transForm = cropInfo.toAssetTransform()
    val alignRect = RectUtils.fitRatio(previewRect, newCropRatio)

    var curTransForm = computeTransformedRect().first

    if (animation) {
      // 先修改宽高平移
      val transFormDx = alignRect.centerX() - curTransForm.centerX()
      val transFormDy = alignRect.centerY() - curTransForm.centerY()

      transForm.positionX += transFormDx / displayRect.width() * 100
      transForm.positionY += transFormDy / displayRect.height() * 100

      curTransForm = RectUtils.applyTranslate(curTransForm, alignRect.centerX(), alignRect.centerY())
    }

    // 检查是否需要进行最小比例补齐
    val ratio = CropGeometry.getContainScale(curTransForm, alignRect, cropInfo.rotate + cropInfo.shortcutRotate)

    if (animation || ratio > 1) { // 矫正到当前最新的位置
      if (!animation) {
        val scaledCropPoint = CropGeometry.getScaledPoint(PointF(alignRect.centerX(), alignRect.centerY()),
                PointF(curTransForm.centerX(), curTransForm.centerY()), 1f, ratio)
        transForm.positionX = scaledCropPoint.x / displayRect.width() * 100.0
        transForm.positionY = scaledCropPoint.y / displayRect.height() * 100.0
      }
      val scaleMultiplier = ratio.toDouble()
      transForm.scaleX *= scaleMultiplier
      transForm.scaleY *= scaleMultiplier
      doTransformAnimation(transForm)
    }
    // The frame is updated at once; only the asset motion is animated.
    cropOperationView?.updateCropRect(alignRect, cropInfo)
    cropRect.set(alignRect)
  }

  /**
   * Animates position and scale from the current model to the target transform, replacing any
   * running transform animation. Rotation and flips are left untouched.
   */
  private fun doTransformAnimation(transForm: EditorSdk2.AssetTransform) {
    if (operateAnimator.isRunning) {
      operateAnimator.cancel()
    }
    operateAnimator.removeAllUpdateListeners()
    operateAnimator.removeAllListeners()

    // The start values are captured once, so each frame interpolates from fixed ends, e.g. from
    // 100 to 150, fraction 0.5 gives 125.
    val startX = cropInfo.positionX
    val startY = cropInfo.positionY
    val startScaleX = cropInfo.scaleX
    val startScaleY = cropInfo.scaleY

    operateAnimator.addUpdateListener { animation ->
      val fraction = animation.animatedValue as Float
      cropInfo.positionX = ((transForm.positionX - startX) * fraction + startX).toFloat()
      cropInfo.positionY = ((transForm.positionY - startY) * fraction + startY).toFloat()
      cropInfo.scaleX = ((transForm.scaleX - startScaleX) * fraction + startScaleX).toFloat()
      cropInfo.scaleY = ((transForm.scaleY - startScaleY) * fraction + startScaleY).toFloat()
      CropInfo.update {
        cropInfo
      }
    }
    operateAnimator.addListener(object : Animator.AnimatorListener {
      override fun onAnimationRepeat(animation: Animator) {

      }

      // Snaps to the exact target, then replays any crop gesture that was parked during the
      // animation.
      override fun onAnimationEnd(animation: Animator) {
        cropInfo.positionX = transForm.positionX.toFloat()
        cropInfo.positionY = transForm.positionY.toFloat()
        cropInfo.scaleX = transForm.scaleX.toFloat()
        cropInfo.scaleY = transForm.scaleY.toFloat()
        CropInfo.update {
          cropInfo
        }

        pendingCallback?.run {
          pendingCallback!!.third.run()
          doCrop(pendingCallback!!.first, pendingCallback!!.second)
          pendingCallback = null
        }
      }

      override fun onAnimationCancel(animation: Animator) {

      }

      override fun onAnimationStart(animation: Animator) {

      }
    })
    operateAnimator.duration = config.duration
    operateAnimator.start()
  }


  // rect 是拖拽的时候的位置
  private fun doCrop(cropRect: RectF, targetRect: RectF) {
    //  调整 cropRect， 对齐
    val ratio = if (trackWidth / trackHeight > RectUtils.getRatio(previewRect)) {
      targetRect.width() / cropRect.width()
    } else {
      targetRect.height() / cropRect.height()
    }
    val displayRect = computeTransformedRect().first
    cropInfo.scaleX = cropInfo.scaleX * ratio
    cropInfo.scaleY = cropInfo.scaleY * ratio
    // The normalized crop is computed against the asset rect from before the zoom. That rect still
    // matches the dragged frame, which is why it is measured before the scale changes take effect.
    updateNormalizedCrop(cropRect, displayRect)
    // Moves the asset so that the dragged area lands under the settled frame's center before the
    // frame is stored.
    moveCenterTo(targetRect.centerX(), targetRect.centerY())
    this.cropRect.set(targetRect)

    CropInfo.update {
      cropInfo
    }
  }

  /**
   * Shifts the position so that the given screen point becomes the normalized crop center. The gap
   * in asset percent is converted to position percent by the zoom and by the asset's on-screen
   * size from `getAssetSizeInDisplay`. The model is changed but not published; the caller does
   * that.
   */
  private fun moveCenterTo(pointX: Float, pointY: Float) {
    // 移动中心位置
    val offsetTransformPoint = CropGeometry.getNormalizedPoint(pointX, pointY, computeTransformedRect().first)
    val transForm = getAssetSizeInDisplay()
    val diffXPer = (offsetTransformPoint.x - normalizedCropRect.centerX()) * (cropInfo.scaleX / 100.0) * transForm.width
    val diffYPer = (offsetTransformPoint.y - normalizedCropRect.centerY()) * (cropInfo.scaleY / 100.0) * transForm.height
    cropInfo.positionX = cropInfo.positionX + diffXPer.toFloat()
    cropInfo.positionY = cropInfo.positionY + diffYPer.toFloat()

  }



  /**
   * Stops the player and detaches the preview, drops all subscriptions, and cancels the three
   * animators with their listeners. It assumes `initPreview` got far enough to set the player and
   * the preview view.
   */
  fun release(){
    videoPlayer.release()
    cropPlayerPreview.setPreviewPlayer(null)

    disposables.clear()

    rotateAnimator.run {
      cancel()
      removeAllUpdateListeners()
      removeAllListeners()
    }
    borderAnimator.run {
      cancel()
      removeAllListeners()
      removeAllUpdateListeners()
    }

    operateAnimator.run {
      cancel()
      removeAllListeners()
      removeAllUpdateListeners()
    }
  }

  companion object

}
