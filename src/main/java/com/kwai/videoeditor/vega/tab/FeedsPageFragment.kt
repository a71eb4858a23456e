package com.kwai.videoeditor.vega.tab

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.kwai.videoeditor.R
import com.kwai.videoeditor.vega.feeds.FeedsView
import com.kwai.videoeditor.vega.manager.DataSourceManager

/** One tab page: the template feed of the tab id it is made for. */
class FeedsPageFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.feeds_page, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val feedsView = view.findViewById<FeedsView>(R.id.feeds_view)
        DataSourceManager.initFeedsPageView(feedsView, arguments?.getString(ARG_TAB_ID) ?: "")
    }

    companion object {
        private const val ARG_TAB_ID = "tab_id"

        fun newInstance(tabId: String): FeedsPageFragment =
            FeedsPageFragment().apply { arguments = Bundle().apply { putString(ARG_TAB_ID, tabId) } }
    }
}
