/*
 * Concrete adapter for CropRatio rows. For each new row it inflates layoutId, wraps the view with
 * createHolder, and hands the holder whatever click listener is set at that moment.
 */
package com.kwai.videoeditor.support.crop.cropratio

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.kwai.videoeditor.R

import unnamed.CropRatio
import unnamed.OnListItemClickListener

class DefaultCropRatioAdapter(data: List<CropRatio>) : CropRatioRecycleAdapter<CropRatio>(data) {

    open val layoutId: Int
        get() = R.layout.recyclerview_scale_item

    open fun createHolder(itemView: View) = DefaultCropRatioViewHolder(itemView)

    private var listener: OnListItemClickListener<CropRatio>? = null

    /**
     * Only holders created after this call get the listener, because existing holders keep the
     * reference they were given. Set it before rows are first created.
     */
    fun setListener(listener: OnListItemClickListener<CropRatio>) {
        this.listener = listener
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): DefaultCropRatioViewHolder {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        val itemView =
            LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        return createHolder(itemView).apply {
            setListener(listener)
        }
    }
}
