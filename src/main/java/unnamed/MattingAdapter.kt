package unnamed

import android.app.Activity
import com.kwai.videoeditor.R
import com.kwai.videoeditor.widget.customView.viewpager.CommonPickPanel

/**
 * The intelligent-matting list: "none" and the cut-out kinds, one page. Tells [listener] which
 * entry was picked; the presenter marks an entry busy while its cut-out is computed.
 */
class MattingAdapter(
    private val panel: CommonPickPanel<EffectItem, EffectGroup, PickItemType>,
    activity: Activity,
    processedPath: String?,
    private val listener: OnItemSelectedListener
) : ItemClickListener<EffectItem> {

    interface OnItemSelectedListener {
        fun onItemSelected(bean: Item, index: Int)
    }

    /** A list entry; [type] is the cut-out kind sent to the cloud task, null for "none". */
    class Item(val type: String?) : MattingEffects.ProcessingItem()

    private val adapter = PickPanelAdapter(this, singleSelect = true)
    private val items = listOf(
        Item(null).apply {
            id = "0"
            name = activity.getString(R.string.transfer_none)
            iconUrl = R.drawable.mask_clear.toString()
        },
        Item("HUMAN_SEG").apply {
            id = "1"
            name = activity.getString(R.string.matting_type_portrait)
            iconUrl = R.drawable.icon_matting_enable.toString()
        },
        Item("HEAD_SEG").apply {
            id = "2"
            name = activity.getString(R.string.matting_type_head)
            iconUrl = R.drawable.icon_matting_enable.toString()
        }
    )

    init {
        items[0].isSelected = processedPath.isNullOrEmpty()
        val group = EffectGroup().apply {
            id = "0"
            this.items = this@MattingAdapter.items
        }
        panel.setPageData(listOf(group), adapter)
    }

    override fun onItemSelected(pageIndex: Int, itemIndex: Int, item: ResourceItem) {
        if (item is Item && item.isAvailable && !item.isProcessing) {
            listener.onItemSelected(item, itemIndex)
        }
    }

    /** Shows or hides the busy mark of the entry at [index]. */
    fun updateItemState(processing: Boolean, index: Int) {
        val item = items.getOrNull(index) ?: return
        item.isProcessing = processing
        panel.post { adapter.notifyItemChanged(0, index) }
    }

    /** With [notSave] the clip cannot keep a cut-out, so only "none" can be picked. */
    fun updateSaveState(notSave: Boolean) {
        for (index in 1 until items.size) {
            items[index].isAvailable = !notSave
            panel.post { adapter.notifyItemChanged(0, index) }
        }
    }

    /** The clip's cut-out result; none selects "none". */
    fun setProcessed(processedPath: String?) {
        if (processedPath.isNullOrEmpty()) {
            panel.post { adapter.setSelectedIds(listOf(0)) }
        }
    }
}
