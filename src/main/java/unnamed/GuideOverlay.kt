package unnamed

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat

/**
 * A layer over an anchor view (or the whole window) that dims everything but a framed area and may
 * show a tip layout below that area.
 */
class GuideOverlay(context: Context) : FrameLayout(context), GuideView {

    /** How the framed area's border is drawn. */
    class Builder {
        var frameColorRes = 0
            private set
        var frameWidth = 0
            private set
        var radius = 0
            private set

        fun setFrameColor(colorRes: Int) = apply { frameColorRes = colorRes }

        fun setFrameWidth(width: Int) = apply { frameWidth = width }

        fun setRadius(radius: Int) = apply { this.radius = radius }
    }

    private var anchor: ViewGroup? = null
    private var autoDismiss = false
    private var maskEnabled = true
    private var maskColor = 0x99000000.toInt()
    private var highLightRect = RectF()
    private var touchRect: RectF? = null
    private var builder = Builder()
    private var listener: GuideListener? = null
    private val maskPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val framePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val path = Path()

    val isShowing: Boolean
        get() = parent != null

    init {
        setWillNotDraw(false)
    }

    /** The overlay covers this view's area (it must be a ViewGroup) instead of the window. */
    fun setAnchor(view: View) {
        anchor = view as? ViewGroup
    }

    fun setAutoDismiss(autoDismiss: Boolean) {
        this.autoDismiss = autoDismiss
    }

    fun setMaskEnabled(enabled: Boolean) {
        maskEnabled = enabled
    }

    fun setMaskColor(color: Int) {
        maskColor = color
    }

    /**
     * highLight is the framed area, touchArea (when given) the area whose tap counts as a tap on
     * the target; tipLayout (or -1 for none) is shown offset.y pixels below the top of highLight's
     * bottom edge.
     */
    fun setup(highLight: RectF, builder: Builder, touchArea: RectF?, tipLayout: Int, offset: GuideOffset, listener: GuideListener) {
        highLightRect = RectF(highLight)
        this.builder = builder
        touchRect = touchArea
        this.listener = listener
        removeAllViews()
        if (tipLayout != -1) {
            val tip = LayoutInflater.from(context).inflate(tipLayout, this, false)
            val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            params.leftMargin = highLightRect.left.toInt()
            params.topMargin = (highLightRect.bottom + offset.y).toInt().coerceAtLeast(0)
            addView(tip, params)
        }
    }

    override fun show() {
        if (isShowing) return
        val host = anchor ?: findActivity(context)?.window?.decorView as? ViewGroup ?: return
        host.addView(this, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    override fun dismiss() {
        (parent as? ViewGroup)?.removeView(this)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val radius = builder.radius.toFloat()
        if (maskEnabled) {
            path.reset()
            path.fillType = Path.FillType.EVEN_ODD
            path.addRect(0f, 0f, width.toFloat(), height.toFloat(), Path.Direction.CW)
            path.addRoundRect(highLightRect, radius, radius, Path.Direction.CW)
            maskPaint.color = maskColor
            canvas.drawPath(path, maskPaint)
        }
        if (builder.frameWidth > 0 && builder.frameColorRes != 0) {
            framePaint.color = ContextCompat.getColor(context, builder.frameColorRes)
            framePaint.strokeWidth = builder.frameWidth.toFloat()
            canvas.drawRoundRect(highLightRect, radius, radius, framePaint)
        }
    }

    /** With the mask on the overlay takes every touch; a tap ends it when it dismisses itself. */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!maskEnabled) {
            return false
        }
        if (event.action == MotionEvent.ACTION_UP) {
            if ((touchRect ?: highLightRect).contains(event.x, event.y)) {
                listener?.onTouchTarget(this)
            } else {
                listener?.onTouchOutside(this)
            }
            if (autoDismiss) {
                dismiss()
            }
        }
        return true
    }

    private fun findActivity(context: Context?): Activity? = when (context) {
        is Activity -> context
        is ContextWrapper -> findActivity(context.baseContext)
        else -> null
    }
}
