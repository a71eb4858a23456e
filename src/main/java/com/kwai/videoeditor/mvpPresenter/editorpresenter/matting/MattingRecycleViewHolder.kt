/*
 * Binds one matting effect cell. A processing item gets a dimmed cover and a spinning loader. An
 * unavailable item is deselected, its cover disabled and its name greyed. The selection is
 * corrected before super.bindData, so the base binding sees it. The name color is set afterwards,
 * so this color is the final one.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.matting

import android.animation.ObjectAnimator
import android.view.View
import com.kwai.videoeditor.R
import com.kwai.videoeditor.widget.customView.viewpager.material.MaterialRecycleViewHolder
import unnamed.EffectItem
import unnamed.MattingEffects
import unnamed.RecycleStyle
import unnamed.ResourceItem

class MattingRecycleViewHolder constructor(itemView: View, panelId: Int, style: RecycleStyle) : MaterialRecycleViewHolder(itemView, panelId, style) {

    val loadingView : View = itemView.findViewById(R.id.processor_loading)
    var rotationAnimator : ObjectAnimator? = null

    override fun bindData(item: EffectItem) {
        // Items of any other type are left unbound, because super.bindData is only reached inside
        // this branch.
        if (item is MattingEffects.ProcessingItem) {
            if (item.isProcessing) {
                getCoverView().alpha = 0.3f
            } else {
                getCoverView().alpha = 1f
            }
            setLoading(item.isProcessing)
            // This mutates the item itself, so an unavailable item stays deselected in the data
            // and not just on screen.
            if (!item.isAvailable) {
                item.isSelected = false
            }
            getCoverView().isEnabled = item.isAvailable
            super.bindData(item)
            if (item.isAvailable) {
                getNameView().setTextColor(getStyle().textColor)
            } else {
                getNameView().setTextColor(itemView.context.resources.getColor(R.color.white_30))
            }
        }
    }

    override fun bind(item: ResourceItem) {
        bindData(item as EffectItem)
    }

    fun setLoading(isLoading : Boolean) {
        if (isLoading) {
            // The animator is built once per holder and reused. It turns once every 500 ms and
            // repeats until cancelled.
            if (rotationAnimator == null) {
                rotationAnimator = ObjectAnimator.ofFloat(loadingView, "rotation", 0f, 360f)
                rotationAnimator?.setDuration(500)
                rotationAnimator?.repeatCount = ObjectAnimator.INFINITE
            }
            loadingView.visibility = View.VISIBLE
            rotationAnimator?.start()
        } else {
            rotationAnimator?.cancel()
            loadingView.visibility = View.GONE
        }
    }
}
