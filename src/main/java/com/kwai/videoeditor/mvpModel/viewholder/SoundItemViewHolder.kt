/*
 * Holds the views of one sound-effect row, looked up once when the holder is built so binding code
 * can set them directly.
 */
package com.kwai.videoeditor.mvpModel.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.kwai.videoeditor.R
import com.kwai.videoeditor.widget.DonutProgress
import com.kwai.videoeditor.widget.customView.customeditorview.CustomEditorMusicEffectedView

/** A row of the sound-effect list (pop_soundeffect_item). */
class SoundItemViewHolder(root: View) : RecyclerView.ViewHolder(root) {
    /**
     * Every id must exist in the row layout: findViewById returns null otherwise, and assigning
     * that to these non-null fields throws when the holder is built.
     */
    val parentView: View = root.findViewById(R.id.sound_item_parent)
    val nameView: TextView = root.findViewById(R.id.sound_item_name)
    val durationView: TextView = root.findViewById(R.id.sound_item_duration)
    val iconView: ImageView = root.findViewById(R.id.sound_item_icon)
    val effectView: CustomEditorMusicEffectedView = root.findViewById(R.id.sound_item_effect)
    val progressView: DonutProgress = root.findViewById(R.id.sound_item_progress)
}
