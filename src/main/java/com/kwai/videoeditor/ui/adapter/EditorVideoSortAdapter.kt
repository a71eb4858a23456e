/*
 * Keeps its own copy of the clip list. onItemMove swaps two entries, animates the move and hands
 * the callback a fresh copy of the whole order. The clip matching currentTrackId, which is fixed
 * at construction, is drawn selected with its marker shown.
 */
package com.kwai.videoeditor.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.kwai.videoeditor.R
import com.kwai.videoeditor.models.project.VideoTrackInfo
import unnamed.VideoSortCallback
import java.util.Collections
import java.util.Locale

/** The clips in their order; the clip under the playhead is marked, and a moved clip reports the new order. */
class EditorVideoSortAdapter(
    private val context: Context,
    private val callback: VideoSortCallback,
    private val currentTrackId: Long
) : RecyclerView.Adapter<ViewHolder>() {
    private val tracks = ArrayList<VideoTrackInfo>()

    fun setVideoTracks(videoTracks: List<VideoTrackInfo>) {
        tracks.clear()
        tracks.addAll(videoTracks)
        notifyDataSetChanged()
    }

    fun onItemMove(from: Int, to: Int) {
        // Indices outside the list are ignored, so nothing changes and the callback is not called.
        if (from !in tracks.indices || to !in tracks.indices) {
            return
        }
        Collections.swap(tracks, from, to)
        notifyItemMoved(from, to)
        callback.onSortChanged(ArrayList(tracks))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.editor_video_sort_item, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val track = tracks[position]
        // Shows the played length as duration over speed, e.g. 6.0 at speed 2.0 gives 3.0s;
        // Locale.US keeps the decimal separator a dot whatever the device language.
        holder.durationView.text = String.format(Locale.US, "%.1fs", track.duration / track.speed)
        val current = track.id == currentTrackId
        holder.container.isSelected = current
        holder.subscriptsView.visibility = if (current) View.VISIBLE else View.GONE
    }

    override fun getItemCount(): Int = tracks.size
}
