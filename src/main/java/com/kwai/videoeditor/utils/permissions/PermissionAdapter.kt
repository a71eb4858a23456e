/*
 * Feeds a RecyclerView with a fixed list of permission entries. onCreateViewHolder inflates
 * permission_item without a parent, and PermissionVH looks up its two text views once.
 * onBindViewHolder then writes each entry's title and subtitle into those views by position. The
 * adapter only reads the list it is given and never changes it.
 */
package com.kwai.videoeditor.utils.permissions

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.kwai.videoeditor.R

class PermissionAdapter(
  private val context: Context,
  private val data: List<PermissionData>
) : RecyclerView.Adapter<PermissionAdapter.PermissionVH>() {

  data class PermissionData(val title: String, val subtitle: String)

  class PermissionVH(item: View) : RecyclerView.ViewHolder(item) {
    val tip: TextView = item.findViewById(R.id.permission_tip)
    val details: TextView = item.findViewById(R.id.permission_details)
  }

  override fun onBindViewHolder(holder: PermissionVH, position: Int) {
    holder.tip.text = data[position].title
    holder.details.text = data[position].subtitle
  }

  override fun getItemCount(): Int {
    return data.size
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PermissionVH {
    val view = View.inflate(context, R.layout.permission_item, null)
    return PermissionVH(view)
  }

}
