/*
 * Sticker grid adapter for one page. It keeps a local copy of the items and a selected position
 * given at construction. Rows are inflated from the layout id passed in, so the title, border and
 * progress views may be absent and are used through null checks. Covers load through Glide into a
 * target that starts or stops an animated drawable according to the page-active flag;
 * setPageActive sets that flag without redrawing. A tap updates the selection, refreshes the old
 * row and calls onPick.
 */
package com.kwai.videoeditor.ui.adapter.stickeradapter

import android.content.Context
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.bumptech.glide.request.transition.Transition
import com.kwai.videoeditor.R
import com.kwai.videoeditor.widget.TasksCompletedView
import unnamed.EffectItem
import unnamed.StickerPickListener

/**
 * One page of a sticker grid in the given item layout. A tap selects the item (only one is
 * selected) and tells the listener; GIF covers animate only while the page is the active one.
 */
class StickerPickAdapter(
    private val context: Context,
    private val listener: StickerPickListener?,
    private var selectedPosition: Int,
    private val layoutId: Int
) : RecyclerView.Adapter<StickerPickAdapter.StickerViewHolder>() {
    private val items = ArrayList<EffectItem>()
    private var pageActive = false

    fun setData(list: List<EffectItem>?) {
        items.clear()
        list?.let { items.addAll(it) }
        notifyDataSetChanged()
    }

    fun setPageActive(active: Boolean) {
        pageActive = active
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StickerViewHolder =
        StickerViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false))

    override fun onBindViewHolder(holder: StickerViewHolder, position: Int) {
        val item = items[position]
        holder.titleView?.text = item.name
        // The border shows either for the adapter's selected position or for an item whose own
        // isSelected flag is set.
        holder.selectedView?.visibility = if (position == selectedPosition || item.isSelected) View.VISIBLE else View.GONE
        // A recycled row may still carry a progress view from its last item, so it is hidden on
        // every bind.
        holder.progressView?.visibility = View.GONE
        holder.imageView.let { image ->
            Glide.with(context).load(item.coverUrl ?: item.iconUrl).into(object : DrawableImageViewTarget(image) {
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    super.onResourceReady(resource, transition)
                    (resource as? Animatable)?.let { if (pageActive) it.start() else it.stop() }
                }

                override fun onStart() {
                    // Skipping super.onStart on an inactive page keeps Glide's lifecycle start
                    // from resuming the animation.
                    if (pageActive) super.onStart()
                }
            })
        }
        holder.itemView.setOnClickListener {
            val current = holder.adapterPosition
            // A holder that was removed or is not laid out reports NO_POSITION, which falls
            // outside the indices, so the tap is ignored.
            if (current !in items.indices) {
                return@setOnClickListener
            }
            val previous = selectedPosition
            selectedPosition = current
            if (previous in items.indices && previous != current) {
                notifyItemChanged(previous)
            }
            // The clicked row's border is set directly rather than by rebinding the row.
            holder.selectedView?.visibility = View.VISIBLE
            listener?.onPick(current, items[current], holder)
        }
    }

    class StickerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val imageView: ImageView = view.findViewById(R.id.img_sticker)
        val titleView: TextView? = view.findViewById(R.id.sticker_name)
        val selectedView: View? = view.findViewById(R.id.sticker_border)
        val progressView: TasksCompletedView? = view.findViewById(R.id.img_download_task)

        val stickerImage: ImageView
            get() = imageView

        fun getIconView(): ImageView = imageView

        val selectIndicator: View?
            get() = selectedView
    }
}
