/*
 * Shows filter categories as text labels and keeps a single selected position, which starts at 0.
 * A label click first reports its category to the listener and then moves the selection.
 * selectCategory rebinds only the previous and new rows, so only those two labels change their
 * selected state. Callers can also use it to move the highlight without notifying the listener.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.filter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.kwai.videoeditor.R
import com.kwai.videoeditor.mvpModel.entity.effects.EffectCategoryEntity
import com.kwai.videoeditor.mvpModel.entity.effects.FilterEntity

import unnamed.CategoryClickListener

class FilterCategoryAdapter(
  val listCategory: List<EffectCategoryEntity<FilterEntity>>,
  private val listener: CategoryClickListener
) : RecyclerView.Adapter<FilterCategoryViewHolder>() {

  private var selectedPosition = 0

  /**
   * Does nothing when the position is unchanged. Moving from 0 to 3 rebinds rows 0 and 3, and no
   * bounds check is made.
   */
  fun selectCategory(newSelectedPosition: Int) {
    if (selectedPosition == newSelectedPosition) {
      return
    }
    val preSelectedPosition = selectedPosition
    selectedPosition = newSelectedPosition
    notifyItemChanged(preSelectedPosition)
    notifyItemChanged(selectedPosition)
  }

  override fun getItemCount() = listCategory.size

  override fun onBindViewHolder(holder: FilterCategoryViewHolder, position: Int) {
    val category = listCategory[position]

    // The selected state is compared against adapterPosition, while the click handler uses the
    // captured position.
    holder.labelText.isSelected = holder.adapterPosition == selectedPosition
    holder.labelText.text = category.getName()
    holder.labelText.setOnClickListener {
      listener.onCategoryClick(category)
      selectCategory(position)
    }
  }

  override fun onCreateViewHolder(
    parent: ViewGroup,
    viewType: Int
  ): FilterCategoryViewHolder {
    val view = LayoutInflater.from(parent.context)
      .inflate(R.layout.editor_filter_list_label_item, parent, false)
    return FilterCategoryViewHolder(view)
  }
}
