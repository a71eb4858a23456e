/*
 * Base RecyclerView holder that stores its bound item in item and hands display to bindData.
 * Subclasses must assign mRatioView before it is read.
 */
package com.kwai.videoeditor.support.crop.cropratio

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

// 默认只有一个mRatioView，如果要修改则需要继承该Holder
abstract class AbsCropRatioViewHolder<T>(itemView: View) :
    RecyclerView.ViewHolder(itemView) {

    lateinit var mRatioView: TextView

    var item: T? = null

    /**
     * The item is stored before bindData runs, so bindData and any click handler it installs can
     * read item.
     */
    fun bindItem(data: T) {
        item = data
        bindData(data)
    }

    abstract fun bindData(data: T?)

    companion object
}
