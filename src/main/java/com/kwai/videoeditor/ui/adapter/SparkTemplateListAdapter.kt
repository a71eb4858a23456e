/*
 * Lists spark templates by name in plain text rows and forwards a tapped template to a single
 * click function. The two public constructors each wrap one listener interface into that function,
 * so the rest of the adapter does not depend on which kind of caller it has. Local templates
 * replace the list through updateTemplates. Network pages go through fillData, which either
 * replaces the rows or appends to them.
 */
package com.kwai.videoeditor.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.kwai.videoeditor.mvpModel.entity.spark.SparkNetTemplate
import com.kwai.videoeditor.mvpModel.entity.spark.SparkTemplate
import com.kwai.videoeditor.mvpModel.entity.spark.SparkUIInterface

/** The spark templates of one list page, one row each; a tap goes to the page's listener. */
class SparkTemplateListAdapter private constructor(private val onClick: (SparkUIInterface) -> Unit) :
    RecyclerView.Adapter<SparkTemplateListAdapter.Holder>() {

    interface ItemClickListener {
        fun onItemClick(template: SparkUIInterface)
    }

    interface TemplateClickListener {
        fun onTemplateClick(uiTemplate: SparkUIInterface)
    }

    constructor(listener: ItemClickListener) : this({ listener.onItemClick(it) })

    constructor(listener: TemplateClickListener) : this({ listener.onTemplateClick(it) })

    private val templates = ArrayList<SparkUIInterface>()

    fun updateTemplates(data: List<SparkTemplate>) {
        templates.clear()
        templates.addAll(data)
        notifyDataSetChanged()
    }

    /** A refresh replaces the rows; a further page is added after them. */
    fun fillData(data: List<SparkNetTemplate>?, refresh: Boolean) {
        if (refresh) {
            templates.clear()
        }
        // A null page adds nothing. With refresh set it leaves an empty list; without it the rows
        // stay as they were.
        data?.let { templates.addAll(it) }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = templates.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false) as TextView)

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val template = templates[position]
        // A template with no name shows an empty row rather than the text null.
        holder.text.text = template.name ?: ""
        holder.text.setOnClickListener { onClick(template) }
    }

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)
}
