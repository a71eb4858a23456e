package unnamed

import android.app.Activity
import android.graphics.Color
import android.graphics.Rect
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

/**
 * A full-screen guide over the activity showing its steps one at a time: each step's shapes are
 * placed next to the step's target view. A tap goes to the next step; after the last one the
 * guide goes away and the hide listener is told.
 */
class GuideView2(private val activity: Activity) {
    private var guides: List<GuideConfig> = emptyList()
    private var step = 0
    private var overlay: FrameLayout? = null
    private var hideListener: (() -> Unit)? = null

    fun setConfig(config: GuideConfig) = setGuides(listOf(config))

    fun setGuides(configs: List<GuideConfig>) {
        guides = ArrayList(configs)
    }

    fun setOnHideListener(listener: (() -> Unit)?) {
        hideListener = listener
    }

    val isShowing: Boolean
        get() = overlay != null

    fun show() {
        val root = activity.window?.decorView as? ViewGroup ?: return
        if (guides.isEmpty() || overlay != null || activity.isFinishing) {
            return
        }
        step = 0
        overlay = FrameLayout(activity).apply {
            setBackgroundColor(Color.argb(0x99, 0, 0, 0))
            isClickable = true
            setOnClickListener { next() }
        }
        root.addView(overlay, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        showStep()
    }

    fun dismiss() {
        val current = overlay ?: return
        (current.parent as? ViewGroup)?.removeView(current)
        overlay = null
        hideListener?.invoke()
    }

    private fun next() {
        step++
        if (step >= guides.size) {
            dismiss()
        } else {
            showStep()
        }
    }

    private fun showStep() {
        val container = overlay ?: return
        container.removeAllViews()
        val config = guides[step]
        val target = config.getTargetView()
        val bounds = Rect()
        val origin = IntArray(2)
        container.getLocationOnScreen(origin)
        if (target != null) {
            val location = IntArray(2)
            target.getLocationOnScreen(location)
            bounds.set(location[0] - origin[0], location[1] - origin[1],
                location[0] - origin[0] + target.width, location[1] - origin[1] + target.height)
        }
        val screenHeight = activity.resources.displayMetrics.heightPixels
        config.shapes.forEach { shape ->
            val view: View = if (shape is ResourceGuideShape) {
                ImageView(activity).apply { setImageResource(shape.drawableRes) }
            } else {
                View(activity)
            }
            val direction = if (shape.direction != 0) shape.direction else config.direction
            val below = when {
                direction and GuideConfig.BELOW != 0 -> true
                direction and GuideConfig.ABOVE != 0 -> false
                else -> bounds.centerY() < screenHeight / 2
            }
            val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            params.gravity = Gravity.TOP or Gravity.START
            params.leftMargin = (bounds.left + shape.margins.left - shape.margins.right).toInt().coerceAtLeast(0)
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            params.topMargin = if (below) {
                bounds.bottom + shape.offset + shape.margins.top.toInt()
            } else {
                bounds.top - shape.offset - view.measuredHeight - shape.margins.bottom.toInt()
            }.coerceAtLeast(0)
            container.addView(view, params)
        }
    }
}
