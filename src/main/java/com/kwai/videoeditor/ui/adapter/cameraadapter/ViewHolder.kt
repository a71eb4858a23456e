package com.kwai.videoeditor.ui.adapter.cameraadapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.kwai.videoeditor.R
import com.kwai.videoeditor.widget.TasksCompletedView

/** One face magic of the camera's magic list: its icon, name, selection frame, download mark and progress. */
class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val imageView: ImageView = view.findViewById(R.id.magic_item_icon)
    val textView: TextView = view.findViewById(R.id.magic_item_name)
    val selectView: View = view.findViewById(R.id.magic_item_select)
    val downloadView: View = view.findViewById(R.id.magic_item_download)
    val progressView: TasksCompletedView = view.findViewById(R.id.magic_item_progress)
}
