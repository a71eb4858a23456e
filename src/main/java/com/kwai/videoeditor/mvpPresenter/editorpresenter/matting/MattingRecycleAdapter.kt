/*
 * Supplies the matting effect list by reusing MaterialRecycleAdapter's binding, choosing only the
 * item layout and building a MattingRecycleViewHolder for each inflated view.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.matting

import android.view.View
import com.kwai.videoeditor.R
import com.kwai.videoeditor.widget.customView.viewpager.material.MaterialRecycleAdapter
import com.kwai.videoeditor.widget.customView.viewpager.material.MaterialRecycleViewHolder
import unnamed.EffectItem
import unnamed.RecycleStyle

class MattingRecycleAdapter constructor(data: List<EffectItem>, var spanCount: Int, recycleStyle: RecycleStyle) : MaterialRecycleAdapter(data, spanCount, recycleStyle) {
    var recycleStyle2 : RecycleStyle = recycleStyle
    override fun createViewHolder(view: View): MaterialRecycleViewHolder {
        // spanCount is passed as the holder's panelId argument, together with the style saved in
        // recycleStyle2 at construction.
        return MattingRecycleViewHolder(view, spanCount, recycleStyle2)
    }

    override fun getItemLayoutId(): Int {
        return R.layout.matting_list_item
    }
}
