/*
 * Holds one category row's label TextView, looked up once when the holder is created so later
 * binds reuse it.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.filter

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.kwai.videoeditor.R

class FilterCategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
  val labelText: TextView = itemView.findViewById<View>(R.id.label_text) as TextView
}
