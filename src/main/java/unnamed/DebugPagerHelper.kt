/*
 * Builds the debug panel from a fixed list of pages, each a titled group of entries naming a debug
 * activity. initPager gives the pager a fragment adapter with one fragment per page. initTabs
 * links the tab layout to that pager, and the tabs take the adapter's page titles. Each fragment
 * finds its page by the index in its arguments and shows one button per entry inside a scroll
 * view.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.kwai.video.ui.VideoEditorAboutActivity
import com.kwai.videoeditor.activity.BucketSettingActivity
import com.kwai.videoeditor.activity.DebugListActivity
import com.kwai.videoeditor.activity.DebugSwitchABActivity
import com.kwai.videoeditor.activity.SelectDraftInfoActivity
import com.kwai.videoeditor.activity.SparkTemplateScanActivity
import com.kwai.videoeditor.setting.activity.LogReportActivity

/**
 * The debug panel's pages: one tab per group, each a list of buttons that open the debug screens.
 */
object DebugPagerHelper {

    private class Entry(val title: String, val activity: Class<*>)

    private class Page(val title: String, val entries: List<Entry>)

    private val pages = listOf(
        Page("Server", listOf(
            Entry("Server hosts", DebugListActivity::class.java),
            Entry("Server bucket", BucketSettingActivity::class.java)
        )),
        Page("A/B", listOf(Entry("A/B and Kswitch values", DebugSwitchABActivity::class.java))),
        Page("Template", listOf(Entry("Scan local templates", SparkTemplateScanActivity::class.java))),
        Page("Draft", listOf(Entry("Draft info", SelectDraftInfoActivity::class.java))),
        Page("App", listOf(
            Entry("Upload logs", LogReportActivity::class.java),
            Entry("About", VideoEditorAboutActivity::class.java)
        ))
    )

    fun initPager(fragmentManager: FragmentManager, pager: ViewPager, tabLayout: TabLayout) {
        /**
         * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT resumes only the page on screen; neighbouring
         * pages the adapter keeps stay merely started.
         */
        pager.adapter = object : FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount(): Int = pages.size

            // Fragments get only the page index, in their arguments bundle, so a fragment the
            // system recreates from saved state still finds its page in the fixed list.
            override fun getItem(position: Int): Fragment = DebugPageFragment.newInstance(position)

            override fun getPageTitle(position: Int): CharSequence = pages[position].title
        }
    }

    fun initTabs(context: Context, pager: ViewPager, tabLayout: TabLayout) {
        tabLayout.setupWithViewPager(pager)
    }

    class DebugPageFragment : Fragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            val context = inflater.context
            val list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
            // With no arguments the fragment falls back to the first page, and an index past the
            // end of the list throws.
            pages[arguments?.getInt(ARG_PAGE) ?: 0].entries.forEach { entry ->
                list.addView(Button(context).apply {
                    text = entry.title
                    setOnClickListener { startActivity(Intent(context, entry.activity)) }
                })
            }
            // The scroll view keeps every button reachable when a page holds more entries than fit
            // on screen.
            return ScrollView(context).apply { addView(list) }
        }

        companion object {
            private const val ARG_PAGE = "page"

            fun newInstance(page: Int) = DebugPageFragment().apply {
                arguments = Bundle().apply { putInt(ARG_PAGE, page) }
            }
        }
    }
}
