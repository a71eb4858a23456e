/*
 * Holds a nullable list of menu items, and every assignment to it redraws all rows; a null list
 * shows no rows. Each row is a code-built TextView with the item's icon drawn above its title.
 */
package com.kwai.videoeditor.ui.adapter

import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import unnamed.ShortcutMenuItem

/** The shortcut menu's row of entries: icon over title; a tap runs the entry's listener when it is enabled. */
class ShortcutMenuAdapter : RecyclerView.Adapter<ShortcutMenuAdapter.ItemHolder>() {

    var dataList: List<ShortcutMenuItem>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    class ItemHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        val textView = TextView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
            gravity = Gravity.CENTER
            val padding = (resources.displayMetrics.density * 12).toInt()
            setPadding(padding, 0, padding, 0)
        }
        return ItemHolder(textView)
    }

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        val item = dataList?.get(position) ?: return
        holder.textView.text = item.title
        // Only the top drawable is set; passing 0 for the other three leaves them empty.
        holder.textView.setCompoundDrawablesWithIntrinsicBounds(0, item.iconRes, 0, 0)
        holder.textView.isSelected = item.isSelected
        holder.textView.isEnabled = item.isEnable()
        // Disabled entries are dimmed to 40 percent opacity as well as being disabled.
        holder.textView.alpha = if (item.isEnable()) 1f else 0.4f
        holder.textView.setOnClickListener { view ->
            if (item.isEnable()) {
                item.listener?.onClick(view)
            }
        }
    }

    override fun getItemCount(): Int = dataList?.size ?: 0
}
