/*
 * Hosts the template feed screen: it sets up a tab view and search entry in a container, then
 * switches between a loading animation, an error page and the content page based on string states
 * received over RxBus. A collapsing app bar holds a banner whose auto-play stops once the banner's
 * vertical center scrolls out of view. A nonzero scroll tracker state collapses the bar.
 * Subscriptions made in initViews are released in onDestroyView, and show/hide changes time the
 * page's exposure for reporting.
 */
package com.kwai.videoeditor.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import butterknife.BindView

import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.appbar.AppBarLayout
import com.kwai.chat.components.utils.AndroidUtils
import com.kwai.videoeditor.R
import com.kwai.videoeditor.mvpModel.MvDataUpdateStateViewModel
import com.kwai.videoeditor.vega.banner.BannerView
import com.kwai.videoeditor.vega.manager.DataSourceManager
import com.kwai.videoeditor.vega.search.SearchEntryView
import com.kwai.videoeditor.vega.tab.RxBus

import unnamed.AbTestConfig
import unnamed.ActivityPresenter
import unnamed.Analytics
import unnamed.Consumer
import unnamed.DensityUtils
import unnamed.ErrorReporter
import unnamed.ExposureReporter
import unnamed.FeedsScrollTracker
import unnamed.ScreenUtils
import unnamed.TabSwitchListener

class NewMvFragment : BaseFragment<ActivityPresenter>(), TabSwitchListener {

    override fun getLayoutId(): Int {
        return R.layout.fragment_mv
    }

    @BindView(R.id.appbar)
    lateinit var appbar: AppBarLayout

    @BindView(R.id.search_view)
    lateinit var searchView: SearchEntryView

    @BindView(R.id.container)
    lateinit var container: FrameLayout

    @BindView(R.id.banner)
    lateinit var banner: BannerView

    @BindView(R.id.mv_content_page)
    lateinit var mvContentPage: LinearLayout
    @BindView(R.id.global_error_page)
    lateinit var globalErrorPage: ConstraintLayout
    @BindView(R.id.global_loading_animation)
    lateinit var globalLoadingAnimation: LottieAnimationView

    @BindView(R.id.error_page_state)
    lateinit var errorPageState: TextView

    @BindView(R.id.error_page_button)
    lateinit var errorPageButton: TextView

    /**
     * Marks when the page became visible; it is reset on each show and read on hide, so the
     * reported exposure is measured from here. Before any show, it holds the construction time.
     */
    var startTime: Long = System.currentTimeMillis()

    override fun initViews() {
        //搜索框顶部留出状态栏高度的margin
        var statusHeight = AndroidUtils.getStatusBarHeight(context)
        // The search view's top margin clears the status bar plus 8dp. With the search entry
        // turned off, height 0 hides the view while its margin still reserves the status-bar
        // space.
        var lp = searchView.layoutParams as LinearLayout.LayoutParams
        lp.topMargin = statusHeight + ScreenUtils.dip2px(context, 8f)
        if (!AbTestConfig.isSearchEntryEnabled()) {
            lp.topMargin = statusHeight
            lp.height = 0
        }
        DataSourceManager.initTabView(childFragmentManager, container, getClassificationId())
        DataSourceManager.initSearchEntryView(container, false)
        // observeForever keeps this observer past the view lifecycle, so onDestroyView must remove
        // it to stop callbacks into released views.
        FeedsScrollTracker.getInstance().observeForever(loadingStateObserver)
        // Only "loading", "success" and "failed" switch pages; any other string is ignored.
        // Registering the subscription against this fragment lets RxBus.unregister(this) drop it
        // when the view is destroyed.
        val reactive = RxBus.registerSticky(String::class.java)
                .subscribe(Consumer<String> {
                    it?.let { state ->
                        when (state) {
                            "loading" -> {
                                showLoadingPage()
                            }
                            "success" -> {
                                showContentPage()
                            }
                            "failed" -> {
                                showErrorPage()
                            }
                        }
                    }
                }, ErrorReporter.create("", 141))
        RxBus.register(reactive, this)
        appbar.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                // The listener can fire after the fragment detaches, so it returns early without a
                // context.
                if (context == null)  return
                val bannerHalfHeight =  banner.height / 2
                val lp = banner.layoutParams as LinearLayout.LayoutParams
                // verticalOffset is 0 when the bar is fully expanded and grows more negative as it
                // collapses. With a 200px banner and a 16px top margin, center is 116: an offset
                // of -120 gives -4 and stops auto-play, while -100 keeps it playing.
                val center =  bannerHalfHeight + lp.topMargin
                if (center + verticalOffset < 0) {
                    banner.stopAutoPlay()
                } else {
                    banner.startAutoPlay()
                }
            }
        })
    }

    private fun getClassificationId(): String? {
        return getActivity()?.intent?.extras?.getString("classificationId")
    }

    /**
     * Only when the experiment flag is on does the loading animation become a 50dp square;
     * onViewCreated calls this after the views are bound.
     */
    fun updateLoadingSize() {
        if (AbTestConfig.isLoadingSizeAdjustEnabled()) {
            val lp = globalLoadingAnimation.layoutParams
            lp.width = DensityUtils.dp2px(50f)
            lp.height = lp.width
        }
    }

    private fun showErrorPage() {
        globalLoadingAnimation.cancelAnimation()
        globalLoadingAnimation.visibility = View.GONE
        mvContentPage.visibility = View.GONE
        globalErrorPage.visibility = View.VISIBLE
        errorPageState.paint.isFakeBoldText = true
        errorPageButton.paint.isFakeBoldText = true
        // Retry reruns the same tab setup that initViews performs for the current classification.
        errorPageButton.setOnClickListener {
            DataSourceManager.initTabView(childFragmentManager, container, getClassificationId())
        }
    }

    private fun showLoadingPage() {
        // Clears the retry handler so a click during loading cannot start a second setup.
        errorPageButton.setOnClickListener(null)
        globalErrorPage.visibility = View.GONE
        mvContentPage.visibility = View.GONE
        globalLoadingAnimation.visibility = View.VISIBLE
        globalLoadingAnimation.playAnimation()
    }

    private fun showContentPage() {
        globalLoadingAnimation.cancelAnimation()
        globalLoadingAnimation.visibility = View.GONE
        mvContentPage.visibility = View.VISIBLE
        // When content appears, the activity-scoped view model is told to show its update prompt;
        // this is skipped if the fragment has no activity.
        getActivity()?.let {
            ViewModelProvider(it).get(MvDataUpdateStateViewModel::class.java).showUpdatePrompt()
        }
    }

    private val loadingStateObserver = object :Observer<Int> {
        override fun onChanged(state: Int?) {
            // A null or nonzero state collapses the app bar at once, without animation; only 0
            // leaves it unchanged.
            if (state == null || state != 0) {
                appbar.setExpanded(false, false)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        RxBus.unregister(this)
        FeedsScrollTracker.getInstance().removeObserver(loadingStateObserver)
    }

    override fun loadData() {

    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Becoming visible restarts the timer and resets the exposure page identifiers; being
        // hidden reports the visit measured from startTime.
        if (!hidden) {
            startTime = System.currentTimeMillis()
            ExposureReporter.resetPageId("mv_list_page")
            ExposureReporter.setCurrentFeedPageName("list")
        } else {
            ExposureReporter.reportEnterPage(startTime)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        updateLoadingSize()
    }

    override fun onTabSelected(fragmentId: String) {
        Analytics.trackPage("mv_list_page")
    }

    override fun onTabUnselected(fragmentId: String) {
        Analytics.trackPage("mv_list_page")
    }

    override fun onTabReselected(fragmentId: String) {

    }

    companion object
}
