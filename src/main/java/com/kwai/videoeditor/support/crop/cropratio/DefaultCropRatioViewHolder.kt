/*
 * Holder for one CropRatio row. It looks up the ratio text view when it is constructed. On each
 * bind it shows the ratio's drawable above its name, mirrors the item's selected flag, and sends
 * row clicks to the listener that the adapter supplied.
 */
package com.kwai.videoeditor.support.crop.cropratio

import android.view.View
import android.widget.TextView

import com.kwai.videoeditor.R

import unnamed.CropRatio
import unnamed.OnListItemClickListener

class DefaultCropRatioViewHolder(itemView: View) :
    AbsCropRatioViewHolder<CropRatio>(itemView) {
    init {
        mRatioView = itemView.findViewById<TextView>(R.id.ratio_name_tv)
    }

    private var listener: OnListItemClickListener<CropRatio>? = null

    fun setListener(listener: OnListItemClickListener<CropRatio>?) {
        this.listener = listener
    }

    override fun bindData(data: CropRatio?) {
        // A null item leaves the row unchanged, including any click handler from an earlier bind.
        data?.apply {
            mRatioView.setCompoundDrawablesWithIntrinsicBounds(
                null,
                itemView.context.getDrawable(drawableId),
                null, null
            )
            mRatioView.setText(rationNameId)
            mRatioView.isSelected = isSelected
            // The handler is set again on every bind so that a click reports the item now shown,
            // not one from an earlier recycled position.
            itemView.setOnClickListener {
                listener?.onItemClick(this)
            }
        }
    }
}
