/*
 * Fills one page of a pick panel with a BlendModeBean per entry of MODE_NAMES, marking the one
 * equal to selectedMode. It forwards the picked bean to the listener. The list order defines the
 * mode numbers, so reordering MODE_NAMES changes what each number means. release clears the
 * adapter when the panel is done.
 */
package com.kwai.videoeditor.widget.customView.listhelper

import android.content.Context
import com.kwai.videoeditor.R
import com.kwai.videoeditor.widget.customView.viewpager.CommonPickPanel
import unnamed.EffectGroup
import unnamed.EffectItem
import unnamed.ItemClickListener
import unnamed.PickItemType
import unnamed.PickPanelAdapter
import unnamed.ResourceItem

/**
 * Shows the blending modes on one page of a pick panel, with the current mode picked, and tells
 * the listener which mode the user picks. A mode's number is its place in the list (0 = normal).
 */
class BlendModeLisHelper(
    private val panel: CommonPickPanel<EffectItem, EffectGroup, PickItemType>,
    context: Context?,
    selectedMode: Int,
    private val listener: OnItemSelectListener
) {
    interface OnItemSelectListener {
        fun onItemSelect(bean: BlendModeBean)
    }

    class BlendModeBean(val mode: Int, name: String) : EffectItem() {
        init {
            // The id is the mode number as text, so mode 3 ("Overlay") has id "3".
            this.id = mode.toString()
            this.name = name
        }
    }

    private val adapter = PickPanelAdapter(object : ItemClickListener<EffectItem> {
        // Clicked items that are not blend-mode beans are ignored.
        override fun onItemSelected(pageIndex: Int, itemIndex: Int, item: ResourceItem) {
            (item as? BlendModeBean)?.let { listener.onItemSelect(it) }
        }
    })

    init {
        val beans = MODE_NAMES.mapIndexed { mode, name ->
            BlendModeBean(mode, name).also { it.isSelected = mode == selectedMode }
        }
        val group = EffectGroup().apply {
            id = GROUP_ID
            // A null context leaves the group without a title.
            title = context?.getString(R.string.blend_mode)
            items = beans
        }
        panel.setPageData(listOf(group), adapter, false, true, false, false, false)
    }

    fun release() {
        adapter.clear()
    }

    companion object {
        private const val GROUP_ID = "blend_mode"
        private val MODE_NAMES = listOf("Normal", "Darken", "Screen", "Overlay", "Multiply", "Lighten",
            "Hard light", "Soft light", "Linear burn", "Color burn", "Color dodge")
    }
}
