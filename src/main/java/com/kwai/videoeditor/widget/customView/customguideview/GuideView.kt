package com.kwai.videoeditor.widget.customView.customguideview

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import unnamed.PreferenceStore

/**
 * An overlay that shows one guide at a time next to an anchor view: a tip whose text is the string
 * resource named by the guide's key, shown once (the key is kept as shown in the app's preferences),
 * or a given layout. A tap anywhere hides it.
 */
class GuideView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {
    interface StateListener {
        fun onShow()

        fun onDismiss()
    }

    private var stateListener: StateListener? = null
    private var guide: View? = null

    init {
        visibility = View.GONE
        setOnClickListener { hide() }
    }

    fun setStateListener(listener: StateListener?) {
        stateListener = listener
    }

    /** A tip under [anchor], padded above by [paddingTop] and below by [paddingBottom]. */
    fun showGuide(key: String, anchor: View, paddingTop: Int, paddingBottom: Int) {
        val tip = tipView(key) ?: return
        tip.setPadding(tip.paddingLeft, tip.paddingTop + paddingTop, tip.paddingRight, tip.paddingBottom + paddingBottom)
        place(tip, anchor, 0, anchor.height)
    }

    fun showSimpleGuide(key: String, anchor: View) {
        place(tipView(key) ?: return, anchor, 0, anchor.height)
    }

    /** A tip above [anchor], moved right by [xOffset]. */
    fun show(key: String, anchor: View, yOffset: Int, xOffset: Int) {
        place(tipView(key) ?: return, anchor, xOffset, yOffset)
    }

    /** [layoutRes] placed at [left], [top] from [anchor], its width grown by [offset] and at least [height] tall. */
    fun showLayoutGuide(layoutRes: Int, anchor: View, left: Int, top: Int, offset: Int, height: Int) {
        val view = LayoutInflater.from(context).inflate(layoutRes, this, false)
        view.minimumHeight = height
        view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight + offset, view.paddingBottom)
        place(view, anchor, left, top)
    }

    fun hide() {
        val shown = guide ?: return
        removeView(shown)
        guide = null
        visibility = View.GONE
        stateListener?.onDismiss()
    }

    /** The tip of guide [key]; null once it has been shown. */
    private fun tipView(key: String): TextView? {
        val shown = PreferenceStore(context)
        if (!shown.getBoolean(key, true)) {
            return null
        }
        shown.putBoolean(key, false)
        val tip = TextView(context)
        val resId = resources.getIdentifier(key, "string", context.packageName)
        tip.text = if (resId != 0) resources.getText(resId) else ""
        tip.setTextColor(Color.BLACK)
        val padding = (8 * resources.displayMetrics.density).toInt()
        tip.setPadding(padding, padding, padding, padding)
        tip.background = GradientDrawable().apply {
            setColor(Color.WHITE)
            cornerRadius = padding.toFloat()
        }
        return tip
    }

    private fun place(view: View, anchor: View, dx: Int, dy: Int) {
        guide?.let { removeView(it) }
        val anchorPos = IntArray(2)
        val selfPos = IntArray(2)
        anchor.getLocationInWindow(anchorPos)
        getLocationInWindow(selfPos)
        val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        params.leftMargin = anchorPos[0] - selfPos[0] + dx
        params.topMargin = anchorPos[1] - selfPos[1] + dy
        addView(view, params)
        guide = view
        visibility = View.VISIBLE
        stateListener?.onShow()
    }
}
