package com.kwai.videoeditor.ui.adapter.covercategory

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.kwai.videoeditor.widget.TasksCompletedView

/** One cover template of a tab: its icon, with the download progress over it while its files come. */
class CoverViewHolder(view: FrameLayout) : RecyclerView.ViewHolder(view) {
    val iconView = ImageView(view.context)
    val containerView = TasksCompletedView(view.context)

    init {
        view.addView(iconView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        view.addView(containerView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        containerView.visibility = View.GONE
    }
}
