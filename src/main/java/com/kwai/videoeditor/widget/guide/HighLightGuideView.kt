/*
 * Draws a translucent overlay over the activity with a see-through hole around a target view, and
 * removes itself on touch. The constructor reads the GuideConfig, sets up the paint and computes
 * targetRect and the highlight shape from the target's screen position. show then attaches the
 * view and adds the optional custom view placed from targetRect. onDraw paints everything outside
 * the shape, onTouchEvent uses the shape's bounds to tell target taps from outside ones, and
 * dismiss detaches and notifies the remove callback.
 */
package com.kwai.videoeditor.widget.guide

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.kwai.videoeditor.libwidget.R
import unnamed.CustomViewProvider
import unnamed.GuideConfig
import unnamed.GuideListener
import unnamed.GuideView
import unnamed.HighLightShape
import unnamed.HighLightShapeFactory
import unnamed.ViewUtils

class HighLightGuideView : FrameLayout, GuideView {

    private val activity: Activity

    private val paint: Paint

    private var decorView: ViewGroup?

    lateinit var mHighLightShape: HighLightShape

    private val guideViewModel: GuideConfig
    private var highLightRect = RectF()
    private val targetRect = RectF()
    private val outerPath = Path()
    private val innerPath = Path()
    private var dismissOnOutsideTouch = true

    private var removeListener: OnRemoveListener? = null

    interface OnRemoveListener {
        fun onRemoved()
    }

    var onGuideViewListener: GuideListener? = null
        private set

    constructor(activity: Activity, guideViewModel: GuideConfig) : super(activity) {
        this.activity = activity
        this.guideViewModel = guideViewModel

        this.decorView = activity.window.decorView as ViewGroup
        paint = Paint()
        paint.color = guideViewModel.getHighLightColor()
        paint.isDither = true
        paint.isAntiAlias = true

        setWillNotDraw(false)//需要调用 onDraw

        this.onGuideViewListener = guideViewModel.getGuideListener();

        updateHighLightShape()
    }

    private fun attachCustomView() {
        //加载自定义布局
        guideViewModel.getCustomView()?.let {
            addCustomView(it, targetRect)
        }
    }

    private fun updateHighLightShape() {
        val position = IntArray(2) //得到镂空View的坐标x，y
        // With no target view nothing here runs: mHighLightShape stays uninitialised, which onDraw
        // checks, and highLightRect stays empty, so every tap counts as outside.
        guideViewModel.getTargetView()?.let {
            val size = ViewUtils.getSize(it)
            it.getLocationOnScreen(position)
            val padding = guideViewModel.getPadding()
            val leftDP = padding?.left ?: 0f
            val rightDP = padding?.right ?: 0f
            val topDP = padding?.top ?: 0f
            val bottomDP = padding?.bottom ?: 0f
            // The target's on-screen bounds are grown by the padding on each side. For example, a
            // 50×40 view at (100, 200) with padding 10 all round gives (90, 190, 160, 250).
            // Missing padding counts as 0.
            targetRect.left = position[0] - leftDP
            targetRect.top = position[1] - topDP
            targetRect.right = position[0] + size.width + rightDP
            targetRect.bottom = position[1] + size.height + bottomDP

            mHighLightShape = HighLightShapeFactory.create(guideViewModel.shapeType, targetRect)
            highLightRect = mHighLightShape.bounds()
        }
    }

    fun setRemoveCallback(removeCallback: OnRemoveListener) {
        removeListener = removeCallback
    }

    override fun dismiss() {
        // When the parent is neither a RelativeLayout nor a FrameLayout, it is treated as a
        // wrapper. Its first remaining child moves into the wrapper's slot in the grandparent and
        // takes the wrapper's layout params.
        val parentGroup = parent as ViewGroup

        if (parentGroup is RelativeLayout || parentGroup is FrameLayout) {
            parentGroup.removeView(this)
        } else {
            parentGroup.removeView(this)

            //把包裹层替换回它原来的第一个子 View
            val child = parentGroup.getChildAt(0)
            val parent = parentGroup.parent as ViewGroup
            parent.removeView(parentGroup)
            parent.addView(child, parentGroup.layoutParams)
        }
        removeListener?.onRemoved()
    }

    /**
     * 关联镂空与布局
     */
    override fun onDraw(canvas: Canvas) {
        //最外面的全屏矩阵，布局的大小
        outerPath.reset()
        outerPath.addRect(0f, 0f, width.toFloat(), height.toFloat(), Path.Direction.CW)
        innerPath.reset()
        if (::mHighLightShape.isInitialized) {
            // XOR of the full-view rect with a shape inside it leaves the rect minus the shape, so
            // the paint covers all but the highlight. Without a shape the whole view is painted.
            val p = mHighLightShape.toPath(innerPath)
            //外部与内部相减（取差集）
            outerPath.op(p, Path.Op.XOR)
        }
        canvas.drawPath(outerPath, paint)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Only a finger lift acts, but true is returned for every event, so the overlay consumes
        // all touches.
        if (event.action == MotionEvent.ACTION_UP) {
            // The let yields null both when there is no listener and when the tap is outside
            // highLightRect, so either case takes the outside path. A tap inside with a listener
            // reports onTouchTarget, dismisses and returns early.
            if (onGuideViewListener?.let {
                    val x = event.x
                    val y = event.y
                    if (highLightRect.contains(x, y)) {
                        it.onTouchTarget(this)
                        dismiss()
                        return super.onTouchEvent(event)
                    }
                    null
                } == null) {
                onGuideViewListener?.onTouchOutside(this)
            }
            if (dismissOnOutsideTouch) {
                dismiss()
            }
        }
        return true
    }

    override fun show() {
        id = R.id.guide_view

        // A FrameLayout decor gets the overlay as its last, full-size child, drawn above all
        // content. Otherwise the decor is moved into a new FrameLayout that takes its place and
        // params.
        if (decorView is FrameLayout) {
            val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            decorView?.let {
                val index = it.childCount
                decorView?.addView(this, index, params)
            }
        } else {
            val contentFrameLayout = FrameLayout(activity)
            val parent = decorView?.parent as ViewGroup
            parent.removeView(decorView)
            parent.addView(contentFrameLayout, decorView?.layoutParams)
            val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            contentFrameLayout.addView(decorView, params)
        }
        // Uses the targetRect computed in the constructor, so the custom view is placed from the
        // target's position at construction time.
        attachCustomView()
    }

    private fun addCustomView(customViewProvider: CustomViewProvider?, rectF: RectF) {
        customViewProvider?.let {
            val view = customViewProvider.createView(activity, this, rectF)
            addView(view, view.layoutParams)
        }
    }

}
