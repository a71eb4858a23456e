/*
 * Runs a watermark picker. On bind it opens an edit session on the VideoEditor, builds a "none"
 * entry followed by ten watermark entries, and shows them in a linear pick panel once the parent
 * view has a width. Choosing an entry either clears the editor's stickers or clears them and adds
 * the chosen watermark effect. The chosen entry's id is saved to preferences, so a later presenter
 * can preselect it. On unbind, any changes push a back-step tip before the editor is released, so
 * videoEditor and editorActivityViewModel must be assigned before onBind runs.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter

import android.annotation.SuppressLint
import android.graphics.Rect
import android.view.View

import butterknife.BindView

import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.kwai.videoeditor.R
import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel
import com.kwai.videoeditor.widget.customView.viewpager.CommonPickPanel
import com.kwai.videoeditor.widget.customView.viewpager.CommonRecycleViewHolder
import com.kwai.videoeditor.widget.customView.viewpager.RecycleLayoutManagerEnum

import unnamed.AppContext
import unnamed.Analytics
import unnamed.BasePresenter
import unnamed.DensityUtils
import unnamed.EditorResManager
import unnamed.EffectGroup
import unnamed.EffectItem
import unnamed.ItemClickListener
import unnamed.PickItemType
import unnamed.PickPanelAdapter
import unnamed.PreferenceStore
import unnamed.ResourceItem
import unnamed.WatermarkHelper

class WaterMarkPresenter : BasePresenter(), ItemClickListener<EffectItem> {

    /**
     * Built on first access from populateItems; list index i becomes item id i, which is also the
     * watermark index applyWatermark receives.
     */
    val waterMarkNames: ArrayList<String> by lazy {
        ArrayList<String>().also {
            (0 until 10).forEach { i -> it.add(WatermarkHelper.getWatermarkName(i.toString())) }
        }
    }

    @BindView(R.id.ugc_water_mark_select_btn)
    @SuppressLint("NonConstantResourceId")
    lateinit var addWaterBtn: View

    @BindView(R.id.ugc_water_mark_select_panel)
    lateinit var recyclerView: CommonPickPanel<EffectItem, EffectGroup, PickItemType>

    @BindView(R.id.fl_water_mark_parent)
    lateinit var waterMarkParent: View

    private val selector = PickPanelAdapter(this, unique = true)

    private val items = ArrayList<EffectItem>()

    val prefs = PreferenceStore(AppContext.getContext())

    /**
     * Read once at construction, so a stored id written later in this presenter's life is not
     * reflected here; "0" preselects the first watermark when nothing was saved.
     */
    private var watermarkId = prefs.getString("watermark_id", "0")

    lateinit var videoEditor: VideoEditor
    lateinit var editorActivityViewModel: EditorActivityViewModel

    override fun onBind() {
        super.onBind()
        // Pairs with release in onUnbind; the items and panel are only built after the session
        // starts.
        videoEditor.startEdit()
        populateItems()
        setupPanel()
    }

    override fun onUnbind() {
        super.onUnbind()
        // Checked before release, since the change state is read from the editor that release
        // ends.
        if (videoEditor.hasChanges()) {
            showBackStepTip()
        }
        videoEditor.release()
    }

    private fun clearWatermarks() {
        videoEditor.clearStickers()
    }

    private fun populateItems() {
        val none = EffectItem().also {
            it.id = "-1"
            it.iconUrl = R.drawable.icon_none_watermark.toString()
            // Ids are compared as strings; a stored "3" selects the item with id "3", which sits
            // at list position 4 because "none" is first.
            it.isSelected = watermarkId == it.id.toString()
            it.showBg = true
        }
        items.add(none)
        waterMarkNames.forEachIndexed { index, value ->
            items.add(EffectItem().also {
                it.id = index.toString()
                it.iconUrl = EditorResManager.getResUrl(value)
                it.isSelected = watermarkId == it.id.toString()
                it.showBg = true
            })
        }
    }

    private fun setupPanel() {
        waterMarkParent.visibility = View.VISIBLE
        // Falls back to 0 when resources is null, which leaves the whole slot width as padding.
        val itemSize = resources?.getDimension(R.dimen.watermark_item_size)?.toInt() ?: 0
        waterMarkParent.post {
            // spacing between items so that 4.5 items fill the panel width
            var padding = ((waterMarkParent.width / 4.5f) - itemSize) / 2
            // Example: width 900 and itemSize 160 give 900 / 4.5 = 200, so padding is (200 - 160)
            // / 2 = 20; items wider than their slot fall back to 2dp.
            if (padding <= 0) padding = DensityUtils.dp(2f).toFloat()
            // Subtracts the padding so the first item's visible edge stays near 13dp from the
            // left.
            val p = Rect(DensityUtils.dp(13f) - padding.toInt(), 0, 0, 0)
            val group = EffectGroup().also {
                it.items = items
                it.config.apply {
                    setAspectRatio(4.5f)
                    setItemSize(Pair(itemSize, itemSize))
                    setShowTitle(false)
                    setShowIndicator(false)
                    setLayoutManager(RecycleLayoutManagerEnum.Linear)
                    setPadding(p)
                    setTransformation(FitCenter())
                }
            }
            val data = arrayListOf(group)
            recyclerView.setPageData(data, selector, false)
            // Posted again so preselection runs after the panel has taken the new page data; group
            // 0 is the only group.
            recyclerView.post {
                val index = data[0].items.orEmpty().indexOfFirst {
                    it.id.toString() == watermarkId
                }
                if (index >= 0) {
                    selector.select(0, index)
                }
            }
        }
    }

    private fun showBackStepTip() {
        val text = activity.getString(
            R.string.back_step_tips,
            "${this.context?.getString(R.string.flutter_mv_watermark_text)} ${this.context?.getString(R.string.editor_adjustment)}"
        )
        this.editorActivityViewModel.pushStep(text)
    }

    private fun applyWatermark(id: Int) {
        val project = videoEditor.getProject()
        val effect = WatermarkHelper.getWatermarkEffect(project, id.toString())
        videoEditor.clearStickers()
        videoEditor.addSticker(effect)
    }

    override fun onWatermarkSelected(index: Int, realIndex: Int, item: ResourceItem) {
        // realIndex 0 is the "none" entry; otherwise realIndex 4 maps to watermark 3, matching
        // that item's id.
        if (realIndex == 0) {
            clearWatermarks()
            Analytics.trackEvent("edit_watermark_clear")
        } else {
            applyWatermark(realIndex - 1)
            Analytics.trackEvent("edit_watermark_add", hashMapOf("id" to "${realIndex - 1}"))
        }
        // Saves the item id rather than the position, so clearing stores "-1".
        prefs.putString("watermark_id", item.id.toString())
    }

    /**
     * Always returns false for every holder.
     */
    override fun isItemClickable(holder: CommonRecycleViewHolder<EffectItem>): Boolean {
        return false
    }

    override fun onBindItem(position: Int, holder: CommonRecycleViewHolder<EffectItem>) {

    }

    companion object

}
