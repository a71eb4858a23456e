/*
 * Shows a centered dialog listing languages in a two-column grid and reports the chosen one when
 * the confirm view is tapped. Callers pass the list with setLanguageBeans and a callback with
 * setListener before the view is created. onViewCreated looks up the views, and setupViews wires
 * the adapter and the confirm button. The adapter and the confirm handler share the same
 * LanguageBean objects: row taps rewrite their selected flags in place, and confirm reads those
 * flags back.
 */
package com.kwai.videoeditor.widget.dialog

import android.os.Bundle
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.kwai.videoeditor.R
import com.kwai.videoeditor.international.language.LanguageBean
import com.kwai.videoeditor.widget.GirdSpaceItemDecoration
import unnamed.BaseDialogFragment2
import unnamed.DensityUtils

class KYLanguageDialogFragment : BaseDialogFragment2() {
    private var listener: OnLanguageSelectedListener? = null
    private var languageBeans: List<LanguageBean>? = null
    private var confirmView: View? = null
    private var contentRecyclerView: RecyclerView? = null

    companion object {
        /**
         * The 12 dp spacing is converted to pixels once, when the companion is first used, and
         * shared by every instance.
         */
        private val itemSpacingV = DensityUtils.dpToPx(12f)
        private val itemSpacingH = DensityUtils.dpToPx(12f)
    }

    init {
        dialogConfig.apply {
            contentGravity = Gravity.CENTER

            appearAnimStyle = 3

            isAutoDismiss = false

            isFocusable = true

            isCancelable = true

            isBackEnable = true

            interpolator = android.R.anim.accelerate_decelerate_interpolator
            // parseColor reads this as ARGB, so the mask is black with alpha 0xA0, about 63
            // percent opaque.
            dialogMaskBg = Color.parseColor("#A0000000")
        }
    }

    private fun setupViews() {
        // Relies on onViewCreated having found the RecyclerView and on setLanguageBeans having
        // been called; if either is missing, the !! dereferences throw.
        val gridLayoutManager = GridLayoutManager(contentRecyclerView!!.context, 2)
        contentRecyclerView!!.layoutManager = gridLayoutManager
        contentRecyclerView!!.addItemDecoration(GirdSpaceItemDecoration(itemSpacingH, itemSpacingV, 2))
        val languageAdapter = LanguageAdapter(languageBeans!!)
        contentRecyclerView!!.adapter = languageAdapter

        if (confirmView != null) {
            confirmView!!.setOnClickListener {
                // Every item whose flag is set is reported. After any row tap only one item is
                // set, so the listener fires once. If nothing is selected it never fires, but the
                // dialog still closes.
                languageBeans?.forEach { item ->
                    if (item.selected) {
                        listener?.onLanguageSelected(this@KYLanguageDialogFragment, item)
                    }
                }
                dismissDialog()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.language_dialog_layout, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        confirmView = view?.findViewById(R.id.language_dialog_confirm)
        contentRecyclerView = view?.findViewById(R.id.language_dialog_content)
        // Must run after both lookups, since setupViews dereferences the views found here.
        setupViews()
    }

    fun setListener(listener: OnLanguageSelectedListener): KYLanguageDialogFragment {
        this.listener = listener
        return this
    }

    fun setLanguageBeans(languageBeans: List<LanguageBean>): KYLanguageDialogFragment {
        this.languageBeans = languageBeans
        return this
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    inner class LanguageAdapter(val items: List<LanguageBean>): RecyclerView.Adapter<ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.language_item_layout, parent, false)
            )
        }

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = items[position]
            holder.nameView.text = item.name
            holder.nameView.isSelected = item.selected
            holder.itemView.setOnClickListener {
                // Keeps a single selection: tapping an unselected row clears every flag and sets
                // its own. For example, with B selected, tapping C leaves only C set, and tapping
                // the row already selected does nothing. The full refresh redraws both the old and
                // the new row.
                if (!item.selected) {
                    items.forEach { it.selected = false }
                    item.selected = true
                    notifyDataSetChanged()
                }
            }
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(R.id.language_item_name)
    }

    interface OnLanguageSelectedListener {
        fun onLanguageSelected(dialog: KYLanguageDialogFragment, language: LanguageBean)
    }
}
