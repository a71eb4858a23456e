package com.kwai.videoeditor.vega.search

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView
import com.kwai.vega.view.VegaView
import unnamed.RouterConstants

/**
 * The search box of the template page. It shows the first hot word as its hint; when it is not
 * editable a tap opens the template search page.
 */
class SearchEntryView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    VegaView<HotWord>(context, attrs, defStyleAttr) {

    private val entry = TextView(context).apply { gravity = Gravity.CENTER_VERTICAL }
    private var editable = false

    init {
        addView(entry, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        entry.setOnClickListener {
            if (!editable) openSearchPage()
        }
    }

    fun setEditable(editable: Boolean) {
        this.editable = editable
        entry.isFocusable = editable
        entry.isFocusableInTouchMode = editable
    }

    private fun openSearchPage() {
        val uri = Uri.Builder().scheme(RouterConstants.SCHEME).authority("mv").path("mv_search").build()
        context.startActivity(Intent(Intent.ACTION_VIEW, uri).setPackage(context.packageName))
    }

    override fun showData(isLoadMore: Boolean, data: List<HotWord>, isLastPage: Boolean) {
        super.showData(isLoadMore, data, isLastPage)
        val word = (viewModel?.items ?: data).firstOrNull()?.word
        if (!word.isNullOrEmpty()) entry.hint = word
    }
}
