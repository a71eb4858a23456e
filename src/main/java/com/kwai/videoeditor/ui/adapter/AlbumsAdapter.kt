/*
 * Keeps its own copy of the album list and builds each row in code rather than from a layout: a
 * square cover on the left, the name filling the middle and the file count at the right. Rows load
 * covers with Glide from the album's surface file path. Each row reports a tap to the single
 * listener set by the caller, passing the row's live position and its holder.
 */
package com.kwai.videoeditor.ui.adapter

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.kwai.videoeditor.mvpModel.entity.gallery.QAlbum
import java.io.File

/** The device's photo folders as a list: each row shows the folder's cover, name and file count. */
class AlbumsAdapter(private val context: Context, private val coverSizeDp: Int) :
    RecyclerView.Adapter<AlbumsAdapter.AlbumHolder>() {

    interface OnItemClickListener<VH : RecyclerView.ViewHolder> {
        fun onItemClick(view: View?, position: Int, holder: VH?)
    }

    class AlbumHolder(itemView: View, val cover: ImageView, val name: TextView, val count: TextView) :
        RecyclerView.ViewHolder(itemView)

    /**
     * Filled only by setAlbums, which copies the entries in, so later changes to the caller's list
     * do not reach the rows.
     */
    private val albums = ArrayList<QAlbum>()
    private var itemClickListener: OnItemClickListener<RecyclerView.ViewHolder>? = null

    fun setAlbums(list: List<QAlbum>?) {
        albums.clear()
        // A null list clears the rows just as an empty one does.
        if (list != null) {
            albums.addAll(list)
        }
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: OnItemClickListener<RecyclerView.ViewHolder>?) {
        itemClickListener = listener
    }

    /**
     * Returns null for a position outside the list instead of throwing.
     */
    fun getItem(position: Int): QAlbum? = albums.getOrNull(position)

    override fun getItemCount(): Int = albums.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlbumHolder {
        val density = context.resources.displayMetrics.density
        // Converts dp to pixels and truncates, e.g. 56 dp at density 2.75 gives 154 px.
        val coverSize = (coverSizeDp * density).toInt()
        val padding = (8 * density).toInt()
        val row = LinearLayout(context)
        row.orientation = LinearLayout.HORIZONTAL
        row.gravity = Gravity.CENTER_VERTICAL
        row.setPadding(padding, padding, padding, padding)
        row.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val cover = ImageView(context)
        cover.scaleType = ImageView.ScaleType.CENTER_CROP
        row.addView(cover, LinearLayout.LayoutParams(coverSize, coverSize))
        val name = TextView(context)
        name.setPadding(padding, 0, padding, 0)
        // Zero width with weight 1 makes the name take whatever width the cover and the count
        // leave.
        row.addView(name, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        val count = TextView(context)
        row.addView(count, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        return AlbumHolder(row, cover, name, count)
    }

    override fun onBindViewHolder(holder: AlbumHolder, position: Int) {
        val album = albums[position]
        holder.name.text = album.name
        holder.count.text = album.numOfFiles.toString()
        val surface = album.surface
        if (surface != null) {
            Glide.with(context).load(File(surface)).into(holder.cover)
        } else {
            // Clears the cover so that a recycled row for an album without a surface does not keep
            // the previous album's image.
            holder.cover.setImageDrawable(null)
        }
        holder.itemView.setOnClickListener { view ->
            val adapterPosition = holder.adapterPosition
            if (adapterPosition != RecyclerView.NO_POSITION) {
                itemClickListener?.onItemClick(view, adapterPosition, holder)
            }
        }
    }
}
