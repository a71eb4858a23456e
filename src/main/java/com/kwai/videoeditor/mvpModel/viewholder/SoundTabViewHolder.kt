package com.kwai.videoeditor.mvpModel.viewholder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.kwai.videoeditor.R

/** A category row of the sound-effect dialog (pop_soundeffect_tab_item). */
class SoundTabViewHolder(root: View) : RecyclerView.ViewHolder(root) {
    val tabName: TextView = root.findViewById(R.id.sound_tab_name)
}
