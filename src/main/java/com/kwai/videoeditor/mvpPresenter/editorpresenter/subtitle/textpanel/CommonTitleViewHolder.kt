/*
 * A view holder for panel title rows; bindItem does nothing, so each row shows its layout exactly
 * as inflated.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle.textpanel

import android.view.View
import com.kwai.videoeditor.widget.kypick.base.AbsRecyclerViewHolder
import unnamed.ItemListener
import unnamed.PanelItem

class CommonTitleViewHolder(itemView: View, type: Int, listener: ItemListener<PanelItem>?) : AbsRecyclerViewHolder<PanelItem>(itemView, type, listener) {
    override fun bindItem(item: PanelItem) {
    }
}
