/*
 * Places a draggable color-picker overlay on the editor preview and uses the preview pixel under
 * its circle to set the selected segment's chroma key color. onBind reacts to colorPickerAction
 * events and to the chroma-matting popup state. placePicker reads the selected track's size, its
 * keyframe transform at the playhead and the preview scale, then builds the overlay at the asset's
 * center. A touch is mapped through inverseMatrix into asset-local space, clamped to the asset's
 * half-size, sent as 0–1 fractions in a pixel color request, and mapped back through
 * transformMatrix to move the view. The two matrices are shared fields: computePickerPoint sets
 * transformMatrix and createPickerLayout sets inverseMatrix, so touches work only after both have
 * run.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.colorpicker

import android.graphics.Matrix
import android.graphics.Point
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import butterknife.BindView
import com.kwai.video.editorsdk2.PreviewTextureView
import com.kwai.videoeditor.R
import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer
import com.kwai.videoeditor.proto.kn.AssetTransform
import com.kwai.videoeditor.proto.kn.ChromaKeyConfig
import com.kwai.videoeditor.proto.kn.Color
import com.kwai.videoeditor.proto.kn.PropertyKeyFrame
import com.kwai.videoeditor.widget.ColorPickerCircleView
import com.kwai.videoeditor.widget.dialog.EditorDialogType
import unnamed.AudioAssetFactory
import unnamed.BasePresenter
import unnamed.ColorUtil
import unnamed.ErrorConsumers
import unnamed.PreviewViewHelper
import unnamed.Segment
import unnamed.VideoEditorApplication
import unnamed.propertyKeyFrameOfAsset

class ColorPickerOperatePresenter : BasePresenter() {

    @BindView(R.id.color_picker_operationView_container)
    lateinit var colorPickerContainer: FrameLayout

    @BindView(R.id.operation_view_parent)
    lateinit var previewViewGroup: FrameLayout

    @BindView(R.id.edit_playerview)
    lateinit var playerView: PreviewTextureView

    /**
     * The overlay frame now in colorPickerContainer, or null after resetContainer; SHOW and
     * DISMISS change only the visibility of its circle.
     */
    private var colorPickerView: View? = null
    /**
     * Maps asset-local points (origin at the asset center, unrotated) to container coordinates;
     * rebuilt on each placement and reused by movePicker to map clamped points back.
     */
    val transformMatrix = Matrix()
    private val inverseMatrix = Matrix()

    lateinit var editorActivityViewModel: EditorActivityViewModel
    lateinit var videoEditor: VideoEditor
    lateinit var videoPlayer: VideoPlayer
    /**
     * Refreshed only when a track is selected, so with no selection it keeps the previous segment;
     * while null, requestPixelColor sends nothing and the overlay shows its tips.
     */
    private var selectedAsset: Segment? = null
    private val applicationContext = VideoEditorApplication.getContext()
    /**
     * Together with titleHeight, offsets the picker view so that its circle center, not its
     * top-left corner, sits on the target point.
     */
    private val titleWidth =
        applicationContext.resources.getDimension(R.dimen.color_picker_title_width)
    private val titleHeight =
        applicationContext.resources.getDimension(R.dimen.color_picker_title_height)


    override fun onBind() {
        super.onBind()
        addToAutoDisposes(
            editorActivityViewModel.colorPickerAction.subscribe({
                when (it) {
                    EditorActivityViewModel.ColorPickerAction.SHOW -> {
                        colorPickerView?.findViewById<ColorPickerCircleView>(R.id.color_picker_circle)?.visibility =
                            View.VISIBLE
                    }
                    EditorActivityViewModel.ColorPickerAction.DISMISS -> {
                        colorPickerView?.findViewById<ColorPickerCircleView>(R.id.color_picker_circle)?.visibility =
                            View.INVISIBLE
                    }
                    // Rebuilds the overlay at the current playhead; resetContainer emits SHOW
                    // first, so the new circle starts visible.
                    EditorActivityViewModel.ColorPickerAction.RESET -> {
                        resetContainer()
                        placePicker()
                    }
                    else -> {}
                }
            }, ErrorConsumers.create("", 74))
        )
        // Only the chroma-matting dialog matters here: opening it places the picker and closing it
        // removes the overlay.
        editorActivityViewModel.popWindowState.observe(getActivity(), Observer {
            if (it.dialogType == EditorDialogType.CHROMA_MATTING) {
                if (it.isShowing) {
                    placePicker()
                } else {
                    resetContainer()
                }
            }
        })
    }

    private fun placePicker() {
        val selectTrackData = editorActivityViewModel.selectTrackData.value
        selectTrackData?.let { selectedAsset = videoEditor.project.findSegmentById(it.id) }
        // When no asset comes back, nothing is placed and the container stays as it was.
        val trackAsset = AudioAssetFactory.getSelectedAsset(videoEditor, videoPlayer, selectTrackData)
        trackAsset?.let {
            val project = videoEditor.project
            // Uses the keyframe at the clamped playback time so the overlay matches the transform
            // of the frame on screen.
            val propertyKeyFrame =
                propertyKeyFrameOfAsset(project, videoPlayer.clampedPlaybackTime, it)
            val originPoint = AudioAssetFactory.getAssetSize(videoEditor, videoPlayer, selectTrackData)
            val scale = computeScale(
                propertyKeyFrame, PreviewViewHelper.getPreviewScale(playerView, videoEditor.project)
            )
            addPickerLayout(
                originPoint to propertyKeyFrame.assetTransform()!!,
                scale
            )
        }
    }

    private fun inflatePickerView() =
        LayoutInflater.from(applicationContext).inflate(R.layout.color_picker, null)

    /**
     * Used only from the pixel callback, for a segment that has no chroma key config yet.
     */
    private fun createDefaultConfig() = ChromaKeyConfig().apply {
        intensity(0.25)
        shadow(0.5)
    }

    /**
     * Emits SHOW after clearing so that a DISMISS state does not carry over to the next overlay.
     */
    private fun resetContainer() {
        colorPickerContainer.removeAllViews()
        colorPickerView = null
        editorActivityViewModel.colorPickerAction.onNext(
            EditorActivityViewModel.ColorPickerAction.SHOW
        )
    }

    private fun addPickerLayout(
        assetRotation: Pair<Point, AssetTransform>,
        scale: Float
    ) {
        val pickerPoint = computePickerPoint(assetRotation)
        colorPickerView = createPickerLayout(pickerPoint, assetRotation, scale)
        colorPickerContainer.addView(
            colorPickerView,
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
    }

    /**
     * positionX and positionY are percentages of the preview size, offset by the gap that centers
     * the preview in the container. Example: container 1080 wide, preview 1000, positionX 50 gives
     * px = 40 + 500 = 540. Mapping (0,0) yields (px, py) itself, so the result is the asset
     * center; the lasting effect is the rebuilt transformMatrix.
     */
    private fun computePickerPoint(assetRotation: Pair<Point, AssetTransform>): Point {
        val px =
            (colorPickerContainer.width - previewViewGroup.width) / 2f + (previewViewGroup.width * assetRotation.second.positionX()).toDouble() / 100
        val py =
            (colorPickerContainer.height - previewViewGroup.height) / 2f + (previewViewGroup.height * assetRotation.second.positionY()).toDouble() / 100
        val f = floatArrayOf(
            0.toFloat(),
            0.toFloat()
        )
        transformMatrix.reset()
        // Rotating before translating turns local points around the asset center rather than the
        // container origin.
        transformMatrix.postRotate(assetRotation.second.rotate().toFloat())
        transformMatrix.postTranslate(px.toFloat(), py.toFloat())
        transformMatrix.mapPoints(f)
        return Point(f[0].toInt(), f[1].toInt())
    }

    /**
     * Divides the preview scale by the transform's scaleX and multiplies by 100. Example: preview
     * scale 0.5 and scaleX 50 give 0.5 / 50 * 100 = 1.
     */
    private fun computeScale(
        assetMatrix: PropertyKeyFrame,
        scaleX: Float
    ) = (scaleX.toDouble() / assetMatrix.assetTransform()!!.scaleX()).toFloat() * 100f

    private fun createPickerLayout(
        pickerPoint: Point,
        pair: Pair<Point, AssetTransform>,
        scale: Float
    ): FrameLayout {
        val frameLayout = FrameLayout(getContext()!!)
        val pickerView = inflatePickerView()
        val circleView = pickerView.findViewById<ColorPickerCircleView>(R.id.color_picker_circle)
        val tipsView = pickerView.findViewById<View>(R.id.color_picker_tips) as TextView
        // With no chroma key yet, the circle is cleared and the tips are shown; otherwise the
        // circle shows the stored key color.
        if (selectedAsset?.chromaKeyConfig == null) {
            circleView.clear()
            tipsView.visibility = View.VISIBLE
        } else {
            tipsView.visibility = View.INVISIBLE
            selectedAsset?.chromaKeyConfig?.keyColor()?.let {
                circleView.setColor(ColorUtil.toArgb(it.alpha(), it.red(), it.green(), it.blue()))
            }
        }
        frameLayout.addView(pickerView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        // Puts the circle over the asset center before any touch.
        centerPickerView(pickerPoint.x.toFloat(), pickerPoint.y.toFloat(), pickerView)

        // Inverse of transformMatrix: maps container coordinates into the asset's local space
        val rotate = pair.second.rotate()
        // Recomputes the same center as computePickerPoint; translating by minus the center and
        // then rotating by minus the angle undoes transformMatrix step by step in reverse order.
        val px =
            (colorPickerContainer.width - previewViewGroup.width) / 2f + (previewViewGroup.width * pair.second.positionX()).toDouble() / 100
        val py =
            (colorPickerContainer.height - previewViewGroup.height) / 2f + (previewViewGroup.height * pair.second.positionY()).toDouble() / 100
        inverseMatrix.reset()
        inverseMatrix.postTranslate(-px.toFloat(), -py.toFloat())
        inverseMatrix.postRotate(-rotate.toFloat())

        // Gesture state lives in the listener's closure, so each overlay tracks its own gesture.
        var isTap = true
        var originX: Float? = null
        var originY: Float? = null
        var downX: Float? = null
        var downY: Float? = null
        frameLayout.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    isTap = true
                    // Recovers the circle center at touch-down from the view position, reversing
                    // centerPickerView; y is truncated to an int first.
                    originX = pickerView.x + titleWidth / 2
                    originY =
                        pickerView.y.toInt() + ColorPickerCircleView.circleSize / 2f + titleHeight
                    downX = event.x
                    downY = event.y
                    tipsView.visibility = View.INVISIBLE
                    if (editorActivityViewModel.colorPickerAction.value == EditorActivityViewModel.ColorPickerAction.DISMISS) {
                        editorActivityViewModel.colorPickerAction.onNext(
                            EditorActivityViewModel.ColorPickerAction.SHOW
                        )
                    }
                }
                MotionEvent.ACTION_MOVE -> {
                    // Moves the circle by the finger's offset from touch-down, so it does not jump
                    // under the finger. Example: origin (300,400), down (310,420), move (350,450)
                    // gives (340,430).
                    isTap = false
                    movePicker(
                        (originX ?: 0f) + event.x - (downX ?: 0f),
                        (originY ?: 0f) + event.y - (downY ?: 0f),
                        pair,
                        scale,
                        circleView,
                        pickerView
                    )
                }
                MotionEvent.ACTION_UP -> {
                    // A touch with no MOVE event jumps the picker to the touch point; any single
                    // MOVE, even slight, turns this off.
                    if (isTap) {
                        movePicker(
                            event.x,
                            event.y,
                            pair,
                            scale,
                            circleView,
                            pickerView
                        )
                    }
                    v?.performClick()
                }
            }
            // Consuming every event keeps MOVE and UP events coming to this listener after DOWN.
            true
        }

        return frameLayout
    }

    private fun movePicker(
        currentX: Float,
        currentY: Float,
        assetRotation: Pair<Point, AssetTransform>,
        scale: Float,
        circleView: ColorPickerCircleView,
        pickerView: View
    ) {
        // Map the touch point into the asset's local space and keep it inside the asset bounds
        val f = floatArrayOf(currentX, currentY)
        // The point is now relative to the asset center in the asset's unrotated frame.
        inverseMatrix.mapPoints(f)
        // Example: origin point (400,300) at scale 2 gives a 200 by 150 box, so x is clamped to
        // [-100,100] and y to [-75,75].
        val assetWidth = assetRotation.first.x / scale
        val assetHeight = assetRotation.first.y / scale
        if (f[0] < -assetWidth / 2) {
            f[0] = -assetWidth / 2
        } else if (f[0] > assetWidth / 2) {
            f[0] = assetWidth / 2
        }
        if (f[1] < -assetHeight / 2) {
            f[1] = -assetHeight / 2
        } else if (f[1] > assetHeight / 2) {
            f[1] = assetHeight / 2
        }

        // The request uses the clamped local point before f is overwritten in place.
        requestPixelColor(assetWidth, assetHeight, f, circleView)

        // Because the point was clamped, the picker stops at the asset's edge instead of following
        // the finger off it.
        transformMatrix.mapPoints(f)
        centerPickerView(f[0], f[1], pickerView)
    }

    /**
     * Places the circle center at (x,y): half the title width to the left, and half the circle
     * plus the title height above.
     */
    private fun centerPickerView(x: Float, y: Float, pickerView: View) {
        pickerView.x = x - titleWidth / 2
        pickerView.y = y - ColorPickerCircleView.circleSize / 2f - titleHeight
    }

    private fun requestPixelColor(
        assetWidth: Float,
        assetHeight: Float,
        f: FloatArray,
        circleView: ColorPickerCircleView
    ) {
        // Position relative to the asset, from 0 to 1 on each axis
        val scaleX = (f[0].toDouble() + assetWidth.toDouble() / 2) / assetWidth
        val scaleY = (f[1].toDouble() + assetHeight.toDouble() / 2) / assetHeight
        selectedAsset?.let { segment ->
            videoPlayer.previewPlayer
                .setFetchAssetPixelColorRequeset(
                    segment.id,
                    scaleX,
                    scaleY
                ) { player, color ->
                    if (segment.chromaKeyConfig == null) {
                        segment.chromaKeyConfig = createDefaultConfig()
                        editorActivityViewModel.colorPickerAction.onNext(
                            EditorActivityViewModel.ColorPickerAction.MOVE
                        )
                    }
                    // The callback's color parts are taken as 0–1 fractions, stored in the config
                    // as they are and scaled by 255 for the circle, so 0.5 becomes 127.
                    videoEditor.updateChromaKeyConfig(segment, segment.chromaKeyConfig?.apply {
                        keyColor(Color().apply {
                            red(color.red)
                            green(color.green)
                            blue(color.blue)
                            alpha(color.alpha)
                        })
                    })
                    circleView.setColor(
                        android.graphics.Color.argb(
                            (color.alpha * 255).toInt(),
                            (color.red * 255).toInt(),
                            (color.green * 255).toInt(),
                            (color.blue * 255).toInt()
                        )
                    )
                }
        }
    }
}
