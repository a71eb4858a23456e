/*
 * Shows a list of text titles, each with a button whose background marks whether it is the single
 * selected row. A picked row is reported through the listener given to the constructor.
 * updateTitles replaces the titles and the selected index and redraws every row. Each bound row
 * stores its position in its root view's tag, and a click on a row other than the selected one
 * moves the selection, redraws all rows and then calls back.
 */
package com.kwai.videoeditor.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.kwai.videoeditor.R
import unnamed.TypeSelectListener

class SubtitleConversionTypeAdapter(private val selectItemCallback: TypeSelectListener)
    : RecyclerView.Adapter<SubtitleConversionTypeAdapter.TypeViewHolder>() {
    private val titles: ArrayList<String> = arrayListOf()

    /**
     * Index into titles of the selected row. It is not range-checked, so a value outside the list
     * leaves no row marked.
     */
    private var selectedIndex = 0

    override fun getItemCount(): Int {
        return titles.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TypeViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_text_conversion, parent, false)
        return TypeViewHolder(view)
    }

    /**
     * Copies the given titles into this adapter's own list, so later changes to the caller's list
     * do not reach the rows until this is called again.
     */
    fun updateTitles(titles: ArrayList<String>, index: Int) {
        this.titles.clear()
        this.titles.addAll(titles)
        selectedIndex = index
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: TypeViewHolder, position: Int) {
        holder.bindItem(position)

    }

    inner class TypeViewHolder(view: View): RecyclerView.ViewHolder(view) {
        val rootView: LinearLayout = view.findViewById<View>(com.zone.max.R.id.root_view) as LinearLayout
        val contentView: TextView = view.findViewById(R.id.text_conversion_content)
        val itemButton: Button = view.findViewById(R.id.text_conversion_item_btn)

        fun bindItem(position: Int) {
            contentView.text = titles[position]
            updateCheckState(position)
            rootView.tag = position
            rootView.setOnClickListener {
                // Clicking the row that is already selected does nothing and sends no callback.
                if (rootView.tag != selectedIndex) {
                    selectedIndex = rootView.tag as Int
                    notifyDataSetChanged()
                    selectItemCallback.onSelected(selectedIndex)
                }
            }
        }

        private fun updateCheckState(position: Int) {
            itemButton.setBackgroundResource(if (position == selectedIndex) {
                R.drawable.subtitle_recognition_selected_radio_big
            } else {
                R.drawable.subtitle_recognition_normal_check_box
            })
        }

    }
}
