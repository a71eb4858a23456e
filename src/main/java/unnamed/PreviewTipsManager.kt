/*
 * Shows a single text tip inside the given container and hides it again, either at once or after a
 * delay. The tip view is created on the first showTips and then reused, so later calls only change
 * its text and visibility. Hiding goes through one shared runnable posted on the view, and every
 * show or hide first cancels it, so a delayed hide that is still pending never hides a tip shown
 * after it was scheduled.
 */
package unnamed

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

/** A one-line tip shown at the top of the editor's preview, hidden again on request. */
class PreviewTipsManager(private val container: ViewGroup) {

    private var tipView: TextView? = null

    private val hideRunnable = Runnable { tipView?.visibility = View.GONE }

    fun showTips(textRes: Int) {
        // The view is created and added to the container only once; later calls reuse it.
        val view = tipView ?: createTipView().also { tipView = it }
        view.removeCallbacks(hideRunnable)
        view.setText(textRes)
        view.visibility = View.VISIBLE
    }

    /** Hides the tip after delayMillis (0 hides it now). */
    fun hideTips(delayMillis: Int) {
        val view = tipView ?: return
        view.removeCallbacks(hideRunnable)
        // Zero or negative delays hide the tip at once.
        if (delayMillis <= 0) {
            hideRunnable.run()
        } else {
            view.postDelayed(hideRunnable, delayMillis.toLong())
        }
    }

    private fun createTipView(): TextView {
        val view = TextView(container.context).apply {
            setTextColor(Color.WHITE)
            setBackgroundColor(0x99000000.toInt())
            gravity = Gravity.CENTER
            val padding = (resources.displayMetrics.density * 8).toInt()
            setPadding(padding, padding / 2, padding, padding / 2)
        }
        val params: ViewGroup.LayoutParams = when (container) {
            is RelativeLayout -> RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                addRule(RelativeLayout.CENTER_HORIZONTAL)
            }
            is FrameLayout -> FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL)
            else -> ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        container.addView(view, params)
        return view
    }
}
