package com.kwai.videoeditor.widget.customView

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

/** A row of tab titles; tapping one selects it and tells every listener its title. */
class SlideViewIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    interface OnTabChangeListener {
        fun onTabSelected(tagMode: String)
    }

    private val listeners = ArrayList<OnTabChangeListener>()
    private val titles = ArrayList<String>()
    var selectedIndex = -1
        private set

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
    }

    fun setTabs(tabs: List<String>, selected: Int) {
        titles.clear()
        titles.addAll(tabs)
        removeAllViews()
        titles.forEachIndexed { index, title ->
            val tab = TextView(context)
            tab.text = title
            tab.gravity = Gravity.CENTER
            tab.setOnClickListener { selectTab(index) }
            addView(tab, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        }
        // Reported once the row is shown, so listeners added right after setTabs hear the first tab.
        post { selectTab(selected) }
    }

    /** Selects the tab at [index] and reports it; an index outside the tabs selects nothing. */
    fun selectTab(index: Int) {
        val title = titles.getOrNull(index) ?: return
        selectedIndex = index
        for (i in 0 until childCount) {
            getChildAt(i).isSelected = i == index
        }
        ArrayList(listeners).forEach { it.onTabSelected(title) }
    }

    fun addListener(listener: OnTabChangeListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun removeListener(listener: OnTabChangeListener) {
        listeners.remove(listener)
    }

    fun release() {
        listeners.clear()
    }
}
