/*
 * Controls the camera screen's top bar: a flash toggle, front/back camera switching, and a popup
 * for picking the capture aspect ratio, whose choice resizes and repositions the preview surface.
 * A ratio change runs in this order: onClick or applyCameraMode stores captureLayoutId and calls
 * refreshPreview. refreshPreview captures the last frame, Glide blurs it, and PreviewImageTarget
 * shows both images over the preview. On the next pre-draw it locks the preview, calls
 * adjustSurfaceLayout and reconfigures the capture resolution. The surface view's preview-size
 * callback then unlocks and fades the cover out. captureLayoutId, previewLocked, flashOn and the
 * cached top-bar offsets are shared by all these steps.
 */
package com.kwai.videoeditor.mvpPresenter.cameraPresenter

import android.animation.Animator
import android.animation.ObjectAnimator
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.media.ExifInterface
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.ViewTreeObserver
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import butterknife.BindView
import butterknife.OnClick
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.kwai.camerasdk.models.CaptureImageMode
import com.kwai.camerasdk.models.ErrorCode
import com.kwai.camerasdk.render.VideoSurfaceView
import com.kwai.camerasdk.render.VideoViewListener
import com.kwai.camerasdk.videoCapture.cameras.FlashController
import com.kwai.videoeditor.R
import com.kwai.videoeditor.mvpModel.entity.photopick.CameraViewModel
import com.kwai.videoeditor.widget.customView.camera.CameraCenterButton
import kotlin.jvm.internal.Ref
import unnamed.BackPressListener
import unnamed.BasePresenter
import jp.wasabeef.glide.transformations.BlurTransformation
import unnamed.CameraHolder
import unnamed.CameraSdkKit
import unnamed.CaptureConfig
import unnamed.DensityUtils
import unnamed.DeviceUtils
import unnamed.ImageCapturer
import unnamed.Logger2
import unnamed.PreviewSize
import unnamed.SettingsHolder
import unnamed.SizePopup
import unnamed.TipHelper
import unnamed.ToastUtils

class TopControllerPresenter : BasePresenter(), LifecycleObserver, View.OnClickListener, BackPressListener {
    @BindView(R.id.video_control_layout)
    var videoControlLayout: View? = null
    @BindView(R.id.surface_view_layout)
    var surfaceViewLayout: RelativeLayout? = null
    @BindView(R.id.video_surface_view)
    var videoSurfaceView: VideoSurfaceView? = null

    @BindView(R.id.size_change_btn_parent)
    var sizeChangeBtnParent: View? = null
    @BindView(R.id.size_change_btn)
    var sizeChangeBtn: ImageView? = null

    @BindView(R.id.flash_btn)
    var flashBtn: ImageView? = null
    @BindView(R.id.switch_btn)
    var switchBtn: ImageView? = null

    @BindView(R.id.record_time)
    var recordTimeTv: View? = null

    /**
     * Supplies the cameraMode and cameraType live data observed in onBind, and receives each new
     * capture size chosen here.
     */
    var viewModel: CameraViewModel? = null
    /**
     * Gives access to the camera controller used for flash, switching, preview size and
     * orientation; every use tolerates it being null.
     */
    var cameraHolder: CameraHolder? = null
    private var tipHelper: TipHelper? = null

    /**
     * Tracks the torch state only. It is reset to false by updateFlashIcon and by switching to the
     * front camera, so the icon and the hardware stay in step.
     */
    private var flashOn = false

    /**
     * Back-press listeners; this presenter is added only while the size popup is open, so
     * onBackPressed can dismiss it.
     */
    var listeners: ArrayList<BackPressListener>? = null
    private var sizePopup: SizePopup? = null
    private var layoutFullBtn: ImageView? = null
    private var layout916Btn: ImageView? = null
    private var layout34Btn: ImageView? = null
    private var layout11Btn: ImageView? = null
    private var layout169Btn: ImageView? = null

    /**
     * View id of the selected ratio button, or null until applyCameraMode first sets 9:16; every
     * layout calculation branches on it.
     */
    private var captureLayoutId: Int? = null
    /**
     * True until the first refreshPreview, which then skips the frame capture and only lays out a
     * 9:16 surface.
     */
    var firstSetup = true

    @BindView(R.id.camera_btn)
    var cameraBtn: CameraCenterButton? = null
    /**
     * Sharp and blurred copies of the last frame, inflated lazily from mAnimLayoutStub and shown
     * over the preview while its size changes.
     */
    private var previewImage: ImageView? = null
    private var blurPreviewImage: ImageView? = null

    //顶部view
    @BindView(R.id.top_ll)
    var topLl: View? = null
    @BindView(R.id.root_layout)
    var mContentView: RelativeLayout? = null

    @BindView(R.id.status_bar_bg)
    var mStatusBarBg: View? = null
    @BindView(R.id.animation_layout_stub)
    var mAnimLayoutStub: ViewStub? = null

    //状态栏高度
    var statusBarHeight = 0

    /**
     * Extra top offset for the top bar and surface, from updateTopMargin; never negative.
     */
    private var topLlMargin: Int = 0

    /**
     * Screen y of the top bar and its bottom edge, measured once on the first layout pass (while
     * topLlTop is 0) and reused by computeTopMargin.
     */
    private var topLlTop = 0
    private var topLlBottom = 0

    /**
     * While true, ratio clicks are ignored and the blurred cover is not faded, so a second change
     * cannot start before the camera reports the new preview size.
     */
    private var previewLocked = false
    override fun onBind() {
        super.onBind()
        assert(context != null)
        tipHelper = TipHelper(context!!).apply {
            active = true
        }

        // Registering here lets the ON_RESUME handler force the flash off each time the screen
        // resumes.
        activity.lifecycle.addObserver(this)

        viewModel?.cameraMode?.observe(activity, Observer<CameraMode> { cameraMode ->
            applyCameraMode(cameraMode)
        })

        // A cameraType of 1 selects the front camera; null or any other value selects the back
        // camera.
        viewModel?.cameraType?.observe(activity, Observer<Int> { cameraType ->
            switchCamera(cameraType != null && cameraType == 1)
        })

        videoSurfaceView?.setListener(object : VideoViewListener {
            override fun onPreviewSizeChange(oldWidth: Int, oldHeight: Int, newWidth: Int, newHeight: Int) {
                Logger2.d("@@", "@@onPreviewSizeChange old size : ${oldWidth}x${oldHeight} new size : ${newWidth}x${newHeight}")

                // The new preview size is the signal that a ratio change has finished, so the lock
                // is released before fading, otherwise fadeOutBlurPreview would return at once.
                setPreviewLocked(false)
                fadeOutBlurPreview()
            }
        })
    }

    override fun onUnbind() {
        super.onUnbind()
        // Deactivates the tip helper created in onBind.
        tipHelper?.active = false
    }

    override fun onDestroy() {
        activity.lifecycle.removeObserver(this)
        super.onDestroy()
    }

    /**
     * Derives topLlMargin from the space left below a full-width 9:16 area. Example: width 1080
     * gives 1080 / 0.5625 = 1920; with height 2340 and status bar 80, maxMargin is 340, and if
     * dp_54 resolves to 162 the margin is 178. Full-screen layout gets 0.
     */
    private fun updateTopMargin() {
        val realScreenHeight = (DensityUtils.getScreenWidth(activity).toFloat() / 0.5625f).toInt()

        val maxMargin = DensityUtils.getScreenHeight(activity) - realScreenHeight - statusBarHeight
        val minMargin = activity.resources.getDimensionPixelSize(R.dimen.dp_54)
        topLlMargin = when {
            maxMargin < minMargin -> {
                // When the space is short of dp_54, large screens or a status bar that cannot
                // cover the gap keep the whole space; otherwise dp_54 is still subtracted and the
                // result may go negative before clamping.
                if (DeviceUtils.compat.isLargeScreen() || statusBarHeight + maxMargin < minMargin) {
                    maxMargin
                } else {
                    maxMargin - minMargin
                }
            }
            else -> maxMargin - minMargin
        }

        // Clamps the result, since maxMargin itself is negative when the screen is shorter than
        // the 9:16 area.
        topLlMargin = topLlMargin.coerceAtLeast(0)

        if (captureLayoutId != R.id.layout_full) {
            setViewTopMargin(topLl, topLlMargin)
        } else {
            setViewTopMargin(topLl, 0)
        }
    }

    /**
     * Size of the frame to capture: the sensor's long or short side as height, and a width
     * matching the display's aspect. Returns 0x0 when there is no preview size or the layout has
     * zero height.
     */
    private fun computeCropSize(): PreviewSize {
        var retSize = PreviewSize(0, 0)
        val previewSize = cameraHolder?.controller?.previewSize
        val displayHeight = surfaceViewLayout?.height

        if (previewSize == null || (displayHeight != null && displayHeight == 0)) {
            return retSize
        }

        val displayWidth = surfaceViewLayout?.width
        Logger2.i("", "previewSize:" + previewSize.width + "x" + previewSize.height + " , displaySize:" + displayWidth + "x" + displayHeight)

        val baseHeight: Int
        // At 90 or 270 degrees the sensor is rotated against the display, so the preview width
        // lines up with the display height.
        if (cameraHolder?.controller?.cameraOrientation?.rem(180) == 90) {
            baseHeight = previewSize.width
        } else {
            baseHeight = previewSize.height
        }

        var cropHeight = baseHeight
        // Integer division left to right, then /4*4 rounds the width down to a multiple of 4.
        // Example: display 1080x1920, base 2560 gives 1080*2560/1920 = 1440.
        var cropWidth = displayWidth!! * cropHeight / displayHeight!! / 4 * 4
        Logger2.i("", "cropSize:" + cropWidth + "x" + cropHeight)

        // Scales the longer side down to IMAGE_MAX_SIZE and keeps the aspect. Example: 1440x2560
        // becomes 1080x1920; 1080x1920 is left alone because the check is strict.
        if (IMAGE_MAX_SIZE < maxOf(cropWidth, cropHeight)) {
            if (cropWidth > cropHeight) {
                cropHeight = cropHeight * IMAGE_MAX_SIZE / cropWidth
                cropWidth = IMAGE_MAX_SIZE
            } else {
                cropWidth = cropWidth * IMAGE_MAX_SIZE / cropHeight
                cropHeight = IMAGE_MAX_SIZE
            }
        }

        Logger2.i("", "final cropSize:" + cropWidth + "x" + cropHeight + ", IMAGE_MAX_SIZE:" + IMAGE_MAX_SIZE)

        return PreviewSize(cropWidth, cropHeight)
    }

    /**
     * Buckets the screen ratio from DensityUtils into type 1 (at least 0.5625, treated as full
     * screen), 2 (at least 0.5), 3, or 4. Example: a ratio of 0.5 gives 2.
     */
    private fun getScreenRatioType(): Int {
        val ratio = DensityUtils.getScreenRatio(activity)
        Logger2.d("", "@@radio:$ratio")
        return when {
            ratio >= 0.5625f -> 1 //全面屏
            ratio >= 0.5f -> 2
            ratio > 0.46153846f -> 3
            else -> 4
        }
    }

    /**
     * 是否全面屏
     */
    private fun isFullRatio() = getScreenRatioType() == 1

    /**
     * Fades the blurred cover from opaque to clear over 200 ms, then hides both cover images,
     * uncovering the resized live preview.
     */
    private fun fadeOutBlurPreview() {
        if (previewLocked) {
            return
        }

        // Posted so the animation starts after the current layout pass; the view is re-read in the
        // lambda because it is inflated lazily and may still be null.
        blurPreviewImage?.post {
            blurPreviewImage?.let {
                it.alpha = 1f
                it.animate().withLayer()
                        .alpha(0f)
                        .setDuration(200)
                        .setInterpolator(DecelerateInterpolator())
                        .setListener(object : Animator.AnimatorListener {
                            override fun onAnimationStart(animation: Animator?) {
                                blurPreviewImage?.alpha = 1f
                            }

                            override fun onAnimationEnd(animation: Animator?) {
                                blurPreviewImage?.visibility = View.GONE
                                previewImage?.visibility = View.GONE
                            }

                            override fun onAnimationCancel(animation: Animator?) {}
                            override fun onAnimationRepeat(animation: Animator?) {}
                        })?.start()
            }
        }
    }

    /**
     * Starts a ratio change by covering the preview with the last frame. The layout itself is
     * resized later, in PreviewImageTarget.
     */
    private fun refreshPreview() {
        // 第一次拍摄引导的9:16
        if (firstSetup) {
            Logger2.d("@@", "@@setDefault")
            adjustSurfaceLayout(0.5625f)

            firstSetup = false
            return
        }
        // The stub can be inflated only once, so the null check on previewImage makes this run on
        // the first real ratio change only.
        if (previewImage == null) {
            val mPreviewLayout = mAnimLayoutStub!!.inflate()
            previewImage = mPreviewLayout.findViewById(R.id.preview_image)
            blurPreviewImage = mPreviewLayout.findViewById(R.id.blur_preview_image)
        }

        previewImage?.visibility = View.VISIBLE
        // Clears old frames so a stale image is not shown while the capture is pending.
        previewImage?.setImageBitmap(null)

        blurPreviewImage?.visibility = View.VISIBLE
        blurPreviewImage?.alpha = 1f
        blurPreviewImage?.setImageBitmap(null)

        //取截图窗口的宽高
        val cropSize: PreviewSize = computeCropSize()
        // Mutable holder shared with the capture callback, which replaces the 9:16 default with
        // the icon for the selected ratio.
        val drawableRes = Ref.IntRef()
        drawableRes.element = R.drawable.camera_ratio_9x16

        val captureConfig = CaptureConfig(cropSize.width, cropSize.height, videoSurfaceView?.getDisplayLayout(), CaptureImageMode.kCaptureLastFrame)
        cameraHolder?.daenerys?.b()?.captureImage(captureConfig, CaptureCallback(drawableRes))
    }

    /**
     * Shows a grey icon for the front camera and the normal one otherwise; flashOn is cleared
     * either way.
     */
    private fun updateFlashIcon() {
        flashOn = false
        val controller = cameraHolder?.controller
        if (controller != null && controller.isFrontCamera) {
            flashBtn?.setImageResource(R.drawable.nav_btn_flashlight_grey)
        } else {
            flashBtn?.setImageResource(R.drawable.nav_btn_flashlight)
        }
    }

    /**
     * Marks the popup button matching captureLayoutId as selected; buttons not yet created are
     * skipped.
     */
    private fun updateSizeSelection() {
        layoutFullBtn?.isSelected = captureLayoutId == R.id.layout_full
        layout916Btn?.isSelected = captureLayoutId == R.id.layout_9_16
        layout11Btn?.isSelected = captureLayoutId == R.id.layout_1_1
        layout169Btn?.isSelected = captureLayoutId == R.id.layout_16_9
        layout34Btn?.isSelected = captureLayoutId == R.id.layout_3_4
    }

    /**
     * Reached only while the popup is open, because this presenter is in listeners only then; it
     * reports the press as handled.
     */
    override fun onBackPressed(): Boolean {
        sizePopup?.dismiss()
        return true
    }

    /**
     * Handles the ratio buttons in the size popup; other ids fall through.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.layout_full,
            R.id.layout_9_16,
            R.id.layout_1_1,
            R.id.layout_3_4,
            R.id.layout_16_9 -> {
                // Reselecting the current ratio, or clicking during an unfinished change, does
                // nothing.
                if (captureLayoutId == view.id) {
                    return
                }
                if (previewLocked) {
                    return
                }

                captureLayoutId = view.id

                // The view model is updated before refreshPreview, so it already holds the new
                // size when the capture starts.
                viewModel?.setCaptureSize(captureLayoutId)
                refreshPreview()
                sizePopup?.dismiss()
            }
        }
    }

    @OnClick(R.id.flash_btn)
    fun onFlashBtnClicked() {
        val controller = cameraHolder?.controller
        // The front camera has no flash, so a toast is shown and flashOn is left unchanged.
        if (controller != null && controller.isFrontCamera) {
            ToastUtils.showToast(context, context?.getString(R.string.all_camera_front_no_flashlight))
        } else {
            flashOn = !flashOn

            if (flashOn) {
                flashBtn?.setImageResource(R.drawable.nav_btn_flashlight_yellow)

                cameraHolder?.controller?.setFlashMode(FlashController.FlashMode.FLASH_MODE_TORCH)
            } else {
                flashBtn?.setImageResource(R.drawable.nav_btn_flashlight)

                cameraHolder?.controller?.setFlashMode(FlashController.FlashMode.FLASH_MODE_OFF)
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onPause() {
    }

    /**
     * Forces the torch off on every resume and resets the icon and flashOn to match.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        cameraHolder?.controller?.setFlashMode(FlashController.FlashMode.FLASH_MODE_OFF)
        updateFlashIcon()
    }

    /**
     * Builds a new popup for each open. It wires the ratio buttons and tip helper, registers for
     * back presses, and undoes all of that in the dismiss listener.
     */
    @OnClick(R.id.size_change_btn)
    fun onSizeChangeBtnClicked() {
        if (sizePopup?.isShowing == true) {
            return
        }

        sizePopup = SizePopup(context!!, R.layout.camera_popwindow, R.drawable.pop_menu_target_indicator_up)
        sizePopup?.apply {
            layoutFullBtn = menuLayout?.findViewById(R.id.layout_full)
            layout916Btn = menuLayout?.findViewById(R.id.layout_9_16)
            layout11Btn = menuLayout?.findViewById(R.id.layout_1_1)
            layout34Btn = menuLayout?.findViewById(R.id.layout_3_4)
            layout169Btn = menuLayout?.findViewById(R.id.layout_16_9)

            // On a type-1 screen the full-screen option is hidden and gets no click handler or
            // tip.
            if (isFullRatio()) {
                layoutFullBtn?.visibility = View.GONE
            } else {
                layoutFullBtn?.visibility = View.VISIBLE
                layoutFullBtn?.setOnClickListener(this@TopControllerPresenter)
                tipHelper?.attach(layoutFullBtn)
            }
            layout916Btn?.setOnClickListener(this@TopControllerPresenter)
            layout11Btn?.setOnClickListener(this@TopControllerPresenter)
            layout34Btn?.setOnClickListener(this@TopControllerPresenter)
            layout169Btn?.setOnClickListener(this@TopControllerPresenter)

            tipHelper?.attach(layout916Btn)
            tipHelper?.attach(layout11Btn)
            tipHelper?.attach(layout34Btn)
            tipHelper?.attach(layout169Btn)

            isOutsideTouchable = true
            isClippingEnabled = false
            updateSizeSelection()

            listeners?.add(this@TopControllerPresenter)

            // Offset left by 240 px from sizeChangeBtnParent; if that view is null the method
            // returns before the dismiss listener is set.
            showAsDropDown(this@TopControllerPresenter.sizeChangeBtnParent ?: return, -240, 0, Gravity.START)

            setOnDismissListener(object : PopupWindow.OnDismissListener {
                override fun onDismiss() {
                    listeners?.remove(this@TopControllerPresenter)

                    tipHelper?.detach(layoutFullBtn)
                    tipHelper?.detach(layout916Btn)
                    tipHelper?.detach(layout11Btn)
                    tipHelper?.detach(layout34Btn)
                    tipHelper?.detach(layout169Btn)

                    // Clearing the field lets the next click build a fresh popup, because the
                    // isShowing check at the top sees null.
                    sizePopup = null
                }
            })
        }
    }

    @OnClick(R.id.switch_btn)
    fun onSwitchBtnClicked() {
        // Spins the switch icon half a turn over 300 ms.
        val va = ObjectAnimator.ofFloat(switchBtn, "rotation", 0f, 180f)
        va.duration = 300
        va.start()

        // Toggles relative to the controller's current camera; nothing happens when there is no
        // controller.
        cameraHolder?.controller?.let {
            switchCamera(!it.isFrontCamera)
        }
    }

    inner class CaptureCallback(private val drawableRes: Ref.IntRef) : ImageCapturer.Callback {
        override fun onError(errorCode: ErrorCode) {
            // No frame is available, so the covers stay blank while the chosen ratio is applied.
            surfaceViewLayout?.post {
                // Calls the target directly with a transparent drawable, and is posted to run on
                // the UI thread.
                PreviewImageTarget(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))
                        .onResourceReady(ColorDrawable(Color.TRANSPARENT), null)
            }
        }

        override fun onCaptured(bitmap: Bitmap?, exif: ExifInterface?) {
            // A null bitmap leads to no further step, so the layout is not resized.
            bitmap?.let {
                Glide.with(activity)
                        .load(bitmap)
                        .placeholder(R.color.transparent)
                        .apply(RequestOptions.bitmapTransform(BlurTransformation(20, 8)).dontAnimate())
                        .into(PreviewImageTarget(bitmap))
            }
        }

        /**
         * Shows the sharp frame and its blurred drawable, then applies the selected ratio on the
         * next pre-draw, once the cover images are in place.
         */
        private inner class PreviewImageTarget(private val bitmap: Bitmap) : SimpleTarget<Drawable>() {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                previewImage?.setImageBitmap(bitmap)
                blurPreviewImage?.setImageDrawable(resource)

                surfaceViewLayout?.viewTreeObserver?.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                    override fun onPreDraw(): Boolean {
                        // Removed first so the resize runs only once per capture.
                        surfaceViewLayout?.viewTreeObserver?.removeOnPreDrawListener(this)

                        // Locks before resizing; the lock is released only by onPreviewSizeChange.
                        setPreviewLocked(true)

                        // Starts from the screen width with a 16:9 height, e.g. 1080 x 1920. Each
                        // branch then derives the capture size: 1:1 gives 1080x1080, 3:4 gives
                        // 1080x1440, 16:9 gives 1080x607.
                        var layoutWidth = CameraSdkKit.getInstance().screenWidth
                        var layoutHeight = layoutWidth * 16 / 9
                        var ratio: Float? = null

                        updateSizeSelection()
                        when (captureLayoutId) {
                            R.id.layout_full -> {
                                drawableRes.element = R.drawable.camera_ratio_full
                                ratio = DensityUtils.getScreenRatio(activity)
                                // Full screen keeps the 16:9 height and narrows the width by the
                                // screen ratio, e.g. 1920 * 0.5 = 960.
                                layoutWidth = (layoutHeight * ratio).toInt()
                            }
                            R.id.layout_9_16 -> {
                                drawableRes.element = R.drawable.camera_ratio_9x16
                                layoutHeight = (layoutWidth / 0.5625f).toInt()
                                ratio = 0.5625f
                            }
                            R.id.layout_1_1 -> {
                                drawableRes.element = R.drawable.camera_ratio_1x1
                                layoutHeight = layoutWidth
                                ratio = 1f
                            }
                            R.id.layout_16_9 -> {
                                drawableRes.element = R.drawable.camera_ratio_16x9
                                layoutHeight = (layoutWidth / (16f / 9f)).toInt()
                                ratio = 16f / 9f
                            }
                            R.id.layout_3_4 -> {
                                drawableRes.element = R.drawable.camera_ratio_3x4
                                layoutHeight = (layoutWidth / 0.75f).toInt()
                                ratio = 0.75f
                            }
                        }

                        sizeChangeBtn?.setImageResource(drawableRes.element)

                        // When captureLayoutId matches no branch, ratio stays null and neither the
                        // layout nor the capture config changes.
                        if (ratio != null) {
                            adjustSurfaceLayout(ratio)
                            // Passes the derived size and its longer side to the controller.
                            cameraHolder?.controller?.updateResolutionCaptureConfig(layoutWidth, layoutHeight, maxOf(layoutWidth, layoutHeight))

                            // A resolution change ends with flashOn cleared and the icon reset,
                            // via updateFlashIcon.
                            if (flashOn) {
                                updateFlashIcon()
                            }
                        }

                        return true
                    }
                })
            }
        }
    }

    /**
     * Switches the camera, saves the choice in settings, and disables the flash button for the
     * front camera, clearing flashOn.
     */
    private fun switchCamera(isFrontCamera: Boolean) {
        if (isFrontCamera) {
            flashOn = false
            cameraHolder?.controller?.switchCamera(true)
            SettingsHolder.settings.setFrontCamera(true)
            flashBtn?.isEnabled = false
            flashBtn?.setImageResource(R.drawable.nav_btn_flashlight_grey)
        } else {
            cameraHolder?.controller?.switchCamera(false)
            SettingsHolder.settings.setFrontCamera(false)
            flashBtn?.isEnabled = true
            flashBtn?.setImageResource(R.drawable.nav_btn_flashlight)
        }
    }

    /**
     * Updates the status-bar area first, then waits for the content view's next layout to size the
     * surface for width/height ratio and position it vertically.
     */
    private fun adjustSurfaceLayout(ratio: Float) {
        updateStatusBarLayout(captureLayoutId == R.id.layout_full)
        mContentView?.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(v: View, left: Int, top: Int,
                                        right: Int, bottom: Int, oldLeft: Int, oldTop: Int,
                                        oldRight: Int, oldBottom: Int) {
                // One-shot listener: removed on its first call, so each adjustSurfaceLayout
                // resizes once.
                mContentView?.removeOnLayoutChangeListener(this)

                var maxWidth = DensityUtils.getScreenWidth()
                var maxHeight = DensityUtils.getScreenHeight()
                // Fits the ratio to the screen width, rounded. If the height is too tall it uses
                // the screen height instead. Example: on a 1080x1800 screen, 0.5625 gives 1920, so
                // the size becomes 1012x1800.
                var heightValue = (maxWidth.toFloat() / ratio + 0.5f).toInt()
                val widthValue: Int

                if (heightValue > maxHeight) { //以高度为基准，计算宽度
                    widthValue = (maxWidth.toFloat() * (maxHeight.toFloat() / heightValue)).toInt()
                    heightValue = maxHeight
                } else {//以宽度为基准，计算高度
                    widthValue = maxWidth
                }
                maxHeight = heightValue
                maxWidth = widthValue

                val layoutParams = surfaceViewLayout?.layoutParams
                // If the surface already has this size nothing is relaid out, and only the fade is
                // attempted.
                if (layoutParams != null
                        && layoutParams.height == heightValue
                        && layoutParams.width == widthValue) {

                    fadeOutBlurPreview()
                    return
                }

                layoutParams?.let {
                    it.height = maxHeight
                    it.width = maxWidth
                }

                updateTopMargin()

                // Measured only once, since later margins move the bar and a new measurement would
                // shift every layout.
                if (topLl != null && topLlTop == 0) {
                    topLlTop = DensityUtils.getLocation(topLl!!)[1]
                    Logger2.d("@@", "@@$topLlTop")
                    topLlBottom = topLlTop + topLl!!.height
                }

                // Full screen omits topLlMargin, matching updateTopMargin, which sets the top bar
                // to 0 in that mode.
                if (layoutParams is ViewGroup.MarginLayoutParams) {
                    if (captureLayoutId != R.id.layout_full) {
                        layoutParams.topMargin = topLlMargin + computeTopMargin(layoutParams.height)
                    } else {
                        layoutParams.topMargin = computeTopMargin(layoutParams.height)
                    }
                }
                surfaceViewLayout?.layoutParams = layoutParams

                // Has no effect while previewLocked is set; the fade then happens after
                // onPreviewSizeChange.
                fadeOutBlurPreview()

            }
        })
    }

    /**
     * True for type-1 screens, and for type-2 screens that are not large; these get no status-bar
     * height and no 9:16 top offset.
     */
    private fun isCompactRatio(type: Int): Boolean {
        return type == 1 || (type == 2 && !DeviceUtils.compat.isLargeScreen())
    }

    fun setPreviewLocked(locked: Boolean) {
        this.previewLocked = locked
    }

    /**
     * 全面屏适配：调整状态栏背景和内容区域的顶部边距
     */
    private fun updateStatusBarLayout(isFull: Boolean) {
        //statuBar是否遮盖
        val type = getScreenRatioType()
        // The status bar background is transparent on type-1 screens or in full-screen layout, and
        // black otherwise.
        val expand = when (type) {
            1 -> true //全面屏
            else -> isFull
        }

        // Stored in the field, so updateTopMargin, which runs later in the layout pass, uses this
        // value.
        statusBarHeight = when {
            isCompactRatio(type) -> 0
            else -> DensityUtils.getStatusBarHeight(activity).toInt()//状态栏高度
        }

        var statusStarColor = Color.TRANSPARENT
        if (!expand) {
            statusStarColor = Color.BLACK
        }

        mStatusBarBg?.let {
            // Resets the height before applying the new one.
            DensityUtils.setViewHeight(it, 0, false)
            it.setBackgroundColor(statusStarColor)
            val statusBarLP = it.layoutParams
            statusBarLP?.height = this.statusBarHeight
            it.layoutParams = statusBarLP
        }
        mContentView?.let {
            val lp = it.layoutParams as? ViewGroup.MarginLayoutParams ?: return
            lp.topMargin = statusBarHeight
            it.layoutParams = lp
        }
    }

    /**
     * Returns the surface's top offset for the current ratio, using the cached top-bar edges and
     * the shutter button's screen position. Negative results become 0.
     */
    private fun computeTopMargin(surfaceHeight: Int): Int {

        val type = getScreenRatioType()
        var margin = 0
        val bottomLocation = DensityUtils.getLocation(cameraBtn!!)

        if (captureLayoutId == R.id.layout_9_16) {
            //当全面屏模式于非全面屏使用控件发生遮盖 需做特殊处理
            if (isCompactRatio(type)) {
                margin = 0
            } else {
                margin = topLlTop
                //特殊处理低屏幕高度
                val screenHeight = DensityUtils.getScreenHeight(activity)
                val delta = screenHeight - margin - surfaceHeight
                Logger2.d("@@", "topMargin: $margin , screenHeight: $screenHeight , delta: $delta")

                // When less than 200 px would remain below a 9:16 surface on a screen that is not
                // large, the surface moves to the top and the status bar gets a semi-transparent
                // black background.
                if (delta < 200 && !DeviceUtils.compat.isLargeScreen()) {
                    mStatusBarBg?.setBackgroundColor(activity.resources.getColor(R.color.color_black_20))
                    margin = 0
                }
            }
        } else if (captureLayoutId == R.id.layout_3_4) {
            // 3:4 sits below the top bar if it fits above the shutter button, and otherwise moves
            // up to the top bar's top edge.
            margin = topLlBottom
            val spaceHeight = bottomLocation[1] - margin
            if (spaceHeight <= surfaceHeight) {
                margin = topLlTop
            }
        } else if (captureLayoutId == R.id.layout_1_1 || captureLayoutId == R.id.layout_16_9) {

            // Centres 1:1 and 16:9 between the top bar and the shutter button. Example: button y
            // 1900, bar bottom 300, height 1080 gives 1100 - 540 = 560. A button y of 0 means not
            // yet measured, so the bar's top is used.
            margin = if (bottomLocation[1] != 0) {
                (bottomLocation[1] + topLlBottom) / 2 - surfaceHeight / 2
            } else {
                topLlTop
            }

        }

        Logger2.d("@@", "@@topMargin$margin")

        return Math.max(0, margin)
    }

    /**
     * MV mode forces 9:16 unless it is already selected; any other mode sets 9:16 only when no
     * ratio has been chosen yet. Both paths go through refreshPreview.
     */
    private fun applyCameraMode(mode: CameraMode?) {

        if (mode == CameraMode.MODE_MV) {
            if (captureLayoutId == R.id.layout_9_16) {
                return
            }

            captureLayoutId = R.id.layout_9_16
            viewModel?.setCaptureSize(captureLayoutId)
            refreshPreview()
        } else if (captureLayoutId == null) {
            //初始化第一次，显示9:16
            if (captureLayoutId == R.id.layout_9_16) {
                return
            }

            captureLayoutId = R.id.layout_9_16
            viewModel?.setCaptureSize(captureLayoutId)
            refreshPreview()
        }
    }

    /**
     * Sets a view's top margin; null views and views without margin params are ignored.
     */
    private fun setViewTopMargin(view: View?, topMargin: Int) {
        if (view == null) return

        val layoutParams = view.layoutParams as? ViewGroup.MarginLayoutParams
                ?: return
        Logger2.d("@@", "@@margin:$topMargin")
        layoutParams.topMargin = topMargin
        view.layoutParams = layoutParams
    }

    /**
     * IMAGE_MAX_SIZE caps the longer side of the captured cover frame in computeCropSize.
     */
    companion object {
        //IMAGE_MAX_SIZE pixel
        private const val IMAGE_MAX_SIZE = 1920
    }
}
