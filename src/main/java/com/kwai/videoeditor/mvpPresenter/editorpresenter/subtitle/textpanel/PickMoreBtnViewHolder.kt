/*
 * A view holder for the "pick more" button row; each click forwards the holder's adapter position
 * and the holder itself to the listener's onMoreClick.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle.textpanel

import android.view.View
import com.kwai.videoeditor.R
import com.kwai.videoeditor.widget.kypick.base.AbsRecyclerViewHolder
import unnamed.ItemListener
import unnamed.PanelItem

class PickMoreBtnViewHolder(itemView: View, type: Int, listener: ItemListener<PanelItem>?) : AbsRecyclerViewHolder<PanelItem>(itemView, type, listener) {
    val pickMoreBtn: View = itemView.findViewById(R.id.pick_more_btn)

    override fun bindItem(item: PanelItem) {
        // Each bind replaces the previous click listener. adapterPosition is read at click time,
        // and a null listener makes the click do nothing.
        pickMoreBtn.setOnClickListener {
            listener?.onMoreClick(adapterPosition, this@PickMoreBtnViewHolder)
        }
    }

}
