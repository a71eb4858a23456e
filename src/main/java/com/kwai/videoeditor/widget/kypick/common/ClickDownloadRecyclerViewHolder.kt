/*
 * Adds a download-progress hook to the base holder, for holders whose items are PickItems that can
 * be downloaded.
 */
package com.kwai.videoeditor.widget.kypick.common

import android.view.View
import com.kwai.videoeditor.widget.kypick.base.AbsRecyclerViewHolder
import unnamed.ItemListener
import unnamed.PickItem

abstract class ClickDownloadRecyclerViewHolder<I : PickItem>(itemView: View,
                                                             type: Int,
                                                             listener: ItemListener<I>?): AbsRecyclerViewHolder<I>(itemView, type, listener) {
    abstract fun updateProgress(progress: Float, item: I)
}
