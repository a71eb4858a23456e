/*
 * Backs a searchable debug screen that lists AB and Kswitch config entries and lets a tester edit
 * their values. The constructor and setData fill originalList, the search base. getFilter matches
 * keys against it, and publishResults swaps the shown dataList. onBindViewHolder labels each row
 * by config kind. Its edit button opens showEditDialog, which offers a Switch for "true"/"false"
 * values and an EditText otherwise. On confirm, EditConfirmListener writes the new value into the
 * config object, AbConfigStore or the switch, then runs callback and records the key and value
 * through DebugAbSwitchUtils.
 */
package com.kwai.videoeditor.ui.adapter.debug

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Filter
import android.widget.Filterable
import android.widget.Switch
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.gson.JsonPrimitive
import com.kwai.videoeditor.R
import com.kwai.videoeditor.utils.debug.DebugAbSwitchUtils

import unnamed.AbConfigStore
import unnamed.AppContext
import unnamed.ToastUtils

/**
 * dataList holds the rows on screen. originalList is a copy taken at construction and refreshed by
 * setData, and the filter always searches that copy.
 */
class DebugSwitchAdapter(private var dataList: ArrayList<DebugSwitchData>, val callback: () -> Unit) :
        RecyclerView.Adapter<DebugSwitchAdapter.MyViewHolder>(), Filterable {
    /**
     * Holds the last result of performFiltering. For an empty query it is originalList itself, not
     * a copy, so dataList can end up as that same list.
     */
    private var filteredList = ArrayList<DebugSwitchData>()
    private val originalList = ArrayList<DebugSwitchData>()

    /**
     * Copies the elements rather than the list reference, so the search base stays separate from
     * the list the caller passed in.
     */
    init {
        dataList.forEach {
            originalList.add(it)
        }
    }

    /**
     * Follows dataList, so after a search this counts only the matching rows.
     */
    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            /**
             * Filter runs this off the UI thread. The match is a case-sensitive substring test on
             * key: query "ab" keeps "lab_x" but drops "AB_x".
             */
            override fun performFiltering(charSequence: CharSequence): FilterResults {
                val charString = charSequence.toString()
                filteredList = if (charString.isEmpty()) {
                    originalList
                } else {
                    ArrayList<DebugSwitchData>().also { filteredList ->
                        originalList.forEach {
                            if (it.key.contains(charString)) {
                                filteredList.add(it)
                            }
                        }
                    }
                }
                return FilterResults().also {
                    it.values = filteredList
                }
            }

            /**
             * Runs on the UI thread. The cast holds because performFiltering always stores an
             * ArrayList in values.
             */
            override fun publishResults(constraint: CharSequence?, filterResults: FilterResults) {
                dataList = filterResults.values as ArrayList<DebugSwitchData>
                notifyDataSetChanged()
            }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.debug_layout_switch_config_item, parent, false))
    }

    /**
     * The AB config wins when both configs are present. A row with neither shows empty text for
     * both name and details.
     */
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val data = dataList[position]
        holder.detailsView.text = if (data.abConfig != null) {
            data.abConfig?.getStringValue("")
        } else if (data.switchConfig != null) {
            data.switchConfig?.value.toString()
        } else {
            ""
        }
        holder.nameView.text = if (data.abConfig != null) {
            "AB:\n${data.key}"
        } else if (data.switchConfig != null) {
            "Kswitch:\n${data.key}"
        } else {
            ""
        }

        // editing is only enabled for debug and releaseTest builds; this is a release build
        if ("release" == "debug" || "release" == "releaseTest") {
            holder.editView.isEnabled = true
            holder.editView.setOnClickListener {
                showEditDialog(it.context, data, callback)
            }
        } else {
            holder.editView.isEnabled = false
        }
    }

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(R.id.switch_item_name)
        val switchView: Switch = itemView.findViewById(R.id.config_switch)
        val detailsView: TextView = itemView.findViewById(R.id.config_details_tv)
        val editView: TextView = itemView.findViewById(R.id.edit_value)
    }

    /**
     * Only exact lowercase spellings count, so "True" is treated as text and gets the EditText
     * editor.
     */
    private fun isBooleanValue(str: String?): Boolean = str == "true" || str == "false"

    /**
     * Both editors are built up front. Only one goes into the dialog, but both are passed to the
     * listener, which tells them apart by identity.
     */
    private fun showEditDialog(context: Context, item: DebugSwitchData, callback: () -> Unit) {
        val view = EditText(context)
        val switchView = Switch(context).apply {
            gravity = Gravity.CENTER
        }
        val title = when {
            item.abConfig != null -> "修改AB：\n${item.key}"
            item.switchConfig != null -> "修改 Kswitch：\n${item.key}"
            else -> ""
        }
        // When switchConfig is null, value.toString() yields "null", which is not boolean, so the
        // AB value alone decides the editor in that case.
        val diplayView = if (isBooleanValue(item.abConfig?.getStringValue("")) || isBooleanValue(item.switchConfig?.value.toString())) {
            switchView.isChecked = if (item.abConfig != null) {
                item.abConfig?.getStringValue("")!!.toBoolean()
            } else {
                item.switchConfig?.value.toString().toBoolean()
            }

            switchView
        } else {
            view.apply {
                setText(if (item.abConfig != null) {
                    item.abConfig?.getStringValue("")
                } else if (item.switchConfig != null) {
                    item.switchConfig?.value.toString()
                } else {
                    ""
                })
            }

            view
        }

        // Only the positive button writes anything; the negative button closes the dialog with no
        // change.
        AlertDialog.Builder(context)
            .setTitle(title)
            .setIcon(android.R.drawable.ic_dialog_info)
            .setView(diplayView)
            .setPositiveButton("确定", EditConfirmListener(diplayView, switchView, item, view, callback))
            .setNegativeButton("取消", null)
            .show()
    }

    /**
     * view is whichever editor the dialog shows; it is compared against switchView to choose how
     * the input is read.
     */
    class EditConfirmListener(private val view: View,
                              private val switchView: Switch,
                              private val item: DebugSwitchData,
                              private val editText: EditText,
                              private val callback: () -> Unit):DialogInterface.OnClickListener{
        override fun onClick(dialog: DialogInterface?, which: Int) {
            // The toast appears on every confirm, before the value is read or validated.
            ToastUtils.showToast(AppContext.getContext(), "为了确保修改成功，修改完配置后，请重启APP")
            val value: String
            if (view == switchView) {
                // An AB change is set on the object and then stored in AbConfigStore under the
                // row's key.
                if (item.abConfig != null) {
                    item.abConfig?.let {
                        it.setValue(switchView.isChecked)
                        AbConfigStore.getInstance().update(item.key, it)
                    }
                } else if (item.switchConfig != null) {
                    // A Kswitch change is applied only through setValueJsonElement, with no
                    // AbConfigStore update.
                    item.switchConfig?.setValueJsonElement(JsonPrimitive(switchView.isChecked))
                }
                value = switchView.isChecked.toString()
            } else {
                // Empty text leaves both configs unchanged and shows a toast. value is still "",
                // so callback and DebugAbSwitchUtils.update still run with it.
                editText.text.toString().let {
                    value = editText.text.toString()
                    if (!TextUtils.isEmpty(it)) {
                        if (item.abConfig != null) {
                            item.abConfig?.let { abConfig ->
                                abConfig.setValue(it)
                                AbConfigStore.getInstance().update(item.key, abConfig)
                            }
                        } else if (item.switchConfig != null) {
                            // Kswitch text is stored as an integer primitive when it parses, such
                            // as "42" giving 42. Text like "4.2", "abc" or " 42" is stored as a
                            // string primitive.
                            try {
                                val intValue = it.toInt()
                                item.switchConfig?.setValueJsonElement(JsonPrimitive(intValue))
                            } catch (e: NumberFormatException) {
                                item.switchConfig?.setValueJsonElement(JsonPrimitive(it))
                            }
                        }
                    } else {
                        ToastUtils.showToast("字符非法，请重新输入", 1)
                    }
                }
            }
            // Runs after both branches, whether or not a config was changed.
            callback()
            DebugAbSwitchUtils.update(item.key, value)
        }

    }

    /**
     * Replaces both lists and shows the full list at once. It then reapplies the query, which
     * finishes asynchronously, so the unfiltered rows can show briefly.
     */
    fun setData(list: ArrayList<DebugSwitchData>, filter: String) {
        dataList = list
        originalList.clear()
        originalList.addAll(list)
        notifyDataSetChanged()
        this.filter.filter(filter)
    }
}
