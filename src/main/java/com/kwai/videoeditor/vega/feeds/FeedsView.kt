/*
 * Shows templates in a two-column staggered grid inside a pull-to-refresh layout, and swaps it for
 * a full-screen loading animation or a full-screen error or no-record page. setup must run first,
 * because it sizes the loading animation, wires the refresh layout and builds the adapter and
 * visibility helper that every later callback uses. The base class calls showLoading, showData and
 * showErrorData. showData appends the new page on load-more and otherwise replaces the whole list,
 * adds a footer item on the last page and turns load-more on or off. Refresh gestures and the
 * retry button call viewModel.onRefresh, and visible items are sent to exposure and action
 * logging. For the "recent" source, resume refreshes when the first stored model has changed, and
 * errors show a no-record page.
 */
package com.kwai.videoeditor.vega.feeds

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.airbnb.lottie.LottieAnimationView
import com.kwai.vega.datasource.VegaError
import com.kwai.vega.view.VegaView
import com.kwai.videoeditor.R
import com.kwai.videoeditor.utils.report.KwaiRecyclerViewVisibleHelper
import com.kwai.videoeditor.vega.model.TemplateBean
import com.kwai.videoeditor.vega.model.TemplateData
import me.dkzwm.widget.srl.SmoothRefreshLayout
import unnamed.ActionLogger
import unnamed.AbTestConfig
import unnamed.DensityUtils
import unnamed.ExposureReporter
import unnamed.FeedsScrollTracker
import unnamed.FeedsViewModel
import unnamed.FormatUtils
import unnamed.OnExposeListener
import unnamed.OnItemActionListener
import unnamed.OnItemClickListener
import unnamed.OnVisibleItemsListener
import unnamed.RefreshListener
import unnamed.RefreshViewState
import unnamed.ToastUtils

class FeedsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : VegaView<TemplateData>(context, attrs, defStyleAttr) {

    /**
     * Each view below is looked up lazily on first access, so none may be read before the layout
     * holding these ids is part of this view.
     */
    private val recyclerView by lazy {
        findViewById<RecyclerView>(R.id.recycler_view)
    }

    private val loadingAndErrorPage by lazy {
        findViewById<NestedScrollView>(R.id.loading_and_error_page)
    }


    private val errorPage by lazy {
        findViewById<ConstraintLayout>(R.id.main_error_page)
    }
    private val errorPageImage by lazy {
        findViewById<ImageView>(R.id.main_error_page_image)
    }
    private val errorPageState by lazy {
        findViewById<TextView>(R.id.main_error_page_state)
    }
    private val errorPageTips by lazy {
        findViewById<TextView>(R.id.main_error_page_tips)
    }
    private val errorPageButton by lazy {
        findViewById<TextView>(R.id.main_error_page_btn)
    }

    private val loadingPage by lazy {
        findViewById<LottieAnimationView>(R.id.loading_animation)
    }


    /**
     * Assigned only in initRefreshLayout, so any method that touches it before setup throws.
     */
    private lateinit var mRefreshLayout: SmoothRefreshLayout

    /**
     * Created in setupList; showData, onPaused and the visibility callbacks all read it, so they
     * rely on setup having run.
     */
    private lateinit var feedsAdapter: FeedsAdapter

    /**
     * Null until setupList; onResume and showData ask it to recheck which items are visible.
     */
    private var visibleHelper: KwaiRecyclerViewVisibleHelper? = null

    /**
     * Set by the load-more gesture and cleared by the next non-load-more showData, which then
     * shows the refresh result and requests collection instead of toggling load-more.
     */
    private var refreshPending: Boolean = false

    /**
     * Both are created with the view but filled by inflating layouts into them in
     * initRefreshLayout.
     */
    private val refreshView = RefreshView<RefreshViewState>(context)
    private val loadMoreView = LoadMoreView<RefreshViewState>(context)

    /**
     * Position saved in onPause; -1 means no pause has happened yet, so onResume skips restoring
     * the scroll.
     */
    private var lastPosition: Int = -1
    private var source: String = ""
    /**
     * First item id after the last full replace for "recent", compared on resume against the
     * stored models.
     */
    private var firstItemId: String = ""

    /**
     * One shared instance, added as the last list entry when the last page is shown and in
     * onPaused.
     */
    private val footerData = TemplateData(TemplateBean(), type = "footer", id = "footer")

    private fun setupList(source: String) {
        val layoutManager = StaggeredGridLayoutManager(2, RecyclerView.VERTICAL)
        // Moving items between spans lets the grid rebalance gaps left by items of uneven height.
        layoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS
        recyclerView.layoutManager = layoutManager
        // The guard stops repeated setup calls from stacking decorations; if 8dp converts to 24px,
        // the margin arguments are 0, 24, 12 and 12, and an odd pixel value rounds down when
        // halved.
        if (recyclerView.itemDecorationCount == 0) {
            val padding = FormatUtils.dpToPx(context, 8)
            recyclerView.addItemDecoration(RecyclerViewItemMargin(0, padding, padding / 2, padding / 2))
        }
        // Item clicks go to viewModel.onClick; action clicks reach onAction only when the view
        // model is a FeedsViewModel.
        feedsAdapter = FeedsAdapter(source, object : OnItemClickListener<TemplateData> {
            override fun onItemClick(position: Int, data: TemplateData) {
                viewModel?.onClick(position)
            }
        }, object : OnItemActionListener<TemplateData> {
            override fun onActionClick(position: Int, data: TemplateData) {
                (viewModel as? FeedsViewModel)?.onAction(position)
            }
        })
        recyclerView.adapter = feedsAdapter

        visibleHelper = KwaiRecyclerViewVisibleHelper(recyclerView,
                object : OnVisibleItemsListener {
                    // Negative positions are skipped before the adapter lookup; each remaining
                    // item is reported for exposure and logged as shown.
                    override fun onVisible(noRepeatItems: List<Int>) {
                        noRepeatItems.forEach {
                            if (it < 0) return@forEach
                            val item = feedsAdapter.getItem(it)
                            ExposureReporter.exposeMvItem(source, it, item)
                            ActionLogger.logActionShow(item, it)
                        }
                    }
                },

                object : OnExposeListener {
                    override fun onExposed(noRepeatItems: List<Int>, time: Long) {
                        noRepeatItems.forEach {
                            if (it < 0) return@forEach
                            val item = feedsAdapter.getItem(it)
                            // Long division drops the remainder, so a time of 2500 is reported as
                            // 2.
                            ExposureReporter.exposeMvItemStay(source, it , time / 1000, item)
                        }
                    }
                })
    }

    private fun adjustLoadingPageSize() {
        // The animation is made 50dp square only when this config check passes, and otherwise
        // keeps its layout size.
        if (AbTestConfig.useSmallLoadingSize()) {
            loadingPage.layoutParams.apply {
                height = DensityUtils.dpToPx(50f)
                width = DensityUtils.dpToPx(50f)
            }
        }
    }

    private fun initRefreshLayout() {
        mRefreshLayout = findViewById(R.id.smooth_refresh_layout)
        // A header pull calls onRefresh(true); a footer load-more sets refreshPending and calls
        // onRefresh(false).
        mRefreshLayout.setOnRefreshListener(object : RefreshListener {
            override fun onRefreshBegin() {
                viewModel?.onRefresh(true)
            }

            override fun onLoadingMore() {
                refreshPending = true
                viewModel?.onRefresh(false)
            }
        })
        mRefreshLayout.setMaxMoveRatio(1.5f)
        mRefreshLayout.setRatioOfHeaderToRefresh(0.8f)
        mRefreshLayout.setRatioOfFooterToRefresh(1.0f)
        mRefreshLayout.setRatioToKeepHeader(0.8f)
        mRefreshLayout.setRatioToKeepFooter(1.0f)
        // The footer closes with zero duration once loading completes.
        mRefreshLayout.setDurationToCloseFooter(0)

        // The layout must be inflated into the header before it is bound and installed; the footer
        // is filled and starts its animation before it is installed.
        inflate(context, R.layout.feeds_refresh_view, refreshView)
        refreshView.bindRefreshLayout(mRefreshLayout)
        mRefreshLayout.setHeaderView(refreshView)
        inflate(context, R.layout.feeds_load_more, loadMoreView)
        loadMoreView.playLoadingAnimation()
        // Re-enables load-more in case a previous last page disabled it.
        if (mRefreshLayout.isDisabledLoadMore) {
            mRefreshLayout.setDisableLoadMore(false)
        }
        mRefreshLayout.setFooterView(loadMoreView)
    }

    private fun isFirstItemChanged(): Boolean {
        var firstId = ""
        // Only the first model returned by queryModels(0, 1) is checked; an empty result compares
        // as an empty id.
        val list = MvDatabaseOpenHelper.helper.queryModels(0, 1)
        if (list.isNotEmpty()) {
            firstId = list[0].mvId
        }
        return firstItemId != firstId
    }

    override fun onPause() {
        super.onPause()
        viewModel?.let {
            lastPosition = it.getPosition()
        }
    }

    override fun onResume() {
        super.onResume()
        val viewModel = viewModel ?: return
        // For "recent", a changed first item triggers a reload before the scroll position is
        // restored.
        if (source == "recent" && isFirstItemChanged()) {
            viewModel.onRefresh(false)
        }
        if (lastPosition == -1) return
        val currentPosition = viewModel.getPosition()
        // For example, paused at 3 with the view model now at 10, lastPosition becomes 10, the
        // tracker's scroll state is cleared and the list jumps to 10.
        if (currentPosition != lastPosition) {
            lastPosition = currentPosition
            FeedsScrollTracker.clearScrollState()
            recyclerView.layoutManager?.scrollToPosition(lastPosition)
        }
        visibleHelper?.resetAndCheckVisible()
    }

    /**
     * Order matters: the refresh layout must exist before showData or error handling touch it, and
     * the adapter before any data arrives.
     */
    fun setup(tabId: String) {
        this.source = tabId
        adjustLoadingPageSize()
        initRefreshLayout()
        setupList(tabId)
    }

    private fun showNoRecordPage(errorCode: Int) {
        // With data already shown, a failure only shows a toast and the list stays visible.
        if (!viewModel?.currentData().isNullOrEmpty()) {
            showErrorToast(errorCode)
            return
        }
        mRefreshLayout.visibility = View.GONE
        loadingAndErrorPage.visibility = View.VISIBLE

        loadingPage.cancelAnimation()
        loadingPage.visibility = View.GONE

        errorPage.visibility = View.VISIBLE
        errorPageState.visibility = View.VISIBLE
        errorPageButton.visibility = View.GONE
        errorPageTips.visibility = View.GONE
        errorPageImage.setImageResource(R.drawable.ic_mv_no_use_record)
        errorPageState.textSize = 14f
        errorPageState.text = context.getString(R.string.no_use_record)
        errorPageState.setTextColor(context.resources.getColor(R.color.white50))
    }

    override fun showData(isLoadMore: Boolean, data: List<TemplateData>, isLastPage: Boolean) {
        super.showData(isLoadMore, data, isLastPage)
        val viewModel = viewModel ?: return

        loadingAndErrorPage.visibility = View.GONE
        loadingPage.visibility = View.GONE
        mRefreshLayout.visibility = View.VISIBLE
        visibleHelper?.resetAndCheckVisible()

        // This full list with the footer is used only by the refresh path below; load-more appends
        // just the new page.
        val list = arrayListOf<TemplateData>()
        list.addAll(viewModel.currentData())
        if (isLastPage) {
            list.add(footerData)
        }

        if (isLoadMore) {
            // 成功加载更多
            val appendList = arrayListOf<TemplateData>()
            appendList.addAll(data)
            if (isLastPage) {
                appendList.add(footerData)
            }
            feedsAdapter.appendData(appendList)
            mRefreshLayout.refreshComplete()
            if (isLastPage) {
                // On the last page, load-more is disabled so the footer gesture no longer fires.
                if (!mRefreshLayout.isDisabledLoadMore) {
                    mRefreshLayout.setDisableLoadMore(true)
                    return
                }
            }
            return
        }

        //成功刷新
        feedsAdapter.replaceData(list)
        if (source == "recent") {
            val currentData = viewModel.currentData()
            // A null id on the first item is stored as an empty string.
            firstItemId = if (currentData.isNotEmpty()) currentData[0].id ?: "" else ""
        }
        // After a load-more gesture, the refresh view shows the result and collection is
        // requested, and the load-more toggling below is skipped.
        if (refreshPending) {
            // 刷新
            refreshPending = false
            refreshView.showRefreshResult(isLastPage)
            (viewModel as? FeedsViewModel)?.requestCollect()
            return
        }

        // After a plain refresh, load-more is disabled on the last page and re-enabled otherwise.
        if (isLastPage) {
            if (!mRefreshLayout.isDisabledLoadMore) {
                mRefreshLayout.setDisableLoadMore(true)
                return
            }
        }

        if (!isLastPage) {
            if (mRefreshLayout.isDisabledLoadMore) {
                mRefreshLayout.setDisableLoadMore(false)
            }
        }
    }

    override fun onPaused() {
        super.onPaused()
        val viewModel = viewModel ?: return
        // The list is rebuilt from the view model's data, with the footer added when isCollected
        // is false, before collection is requested.
        val list = arrayListOf<TemplateData>()
        list.addAll(viewModel.currentData())
        if (!viewModel.isCollected()) {
            list.add(footerData)
        }
        feedsAdapter.replaceData(list)
        (viewModel as FeedsViewModel).requestCollect()
    }

    private fun showErrorToast(errorCode: Int) {
        // Only -2 and 504 show a toast, with 2000 passed as its duration; any other code shows
        // nothing.
        when(errorCode) {
            -2 -> {
                ToastUtils.showToast(context.resources.getString(R.string.server_error_please_try_again), 2000)
            }
            504 -> {
                ToastUtils.showToast(context.resources.getString(R.string.no_network_check_and_try_again), 2000)
            }
        }
    }

    override fun showLoading() {
        super.showLoading()

        // The old retry listener is dropped, and both pages are hidden before deciding whether the
        // full-screen loader is needed.
        errorPageButton.setOnClickListener(null)
        errorPage.visibility = View.GONE
        loadingAndErrorPage.visibility = View.GONE

        // The full-screen animation appears only when there is no data yet; later loads keep the
        // list on screen.
        if (viewModel?.currentData().isNullOrEmpty()) {
            // 首次加载
            loadingAndErrorPage.visibility = View.VISIBLE
            loadingPage.visibility = View.VISIBLE
            loadingPage.playAnimation()
        }
    }

    override fun showErrorData(error: VegaError) {
        super.showErrorData(error)
        // The refresh or load-more animation is ended first, so a failure never leaves the layout
        // spinning.
        mRefreshLayout.refreshComplete()
        if (source == "recent") {
            showNoRecordPage(error.errorCode)
        } else {
            showErrorPage(error.errorCode)
        }
    }

    private fun showErrorPage(errorCode: Int) {
        if (!viewModel?.currentData().isNullOrEmpty()) {
            // 下拉加载/刷新 失败
            showErrorToast(errorCode)
            return
        }

        mRefreshLayout.visibility = View.GONE
        loadingAndErrorPage.visibility = View.VISIBLE

        loadingPage.cancelAnimation()
        loadingPage.visibility = View.GONE

        errorPage.visibility = View.VISIBLE
        errorPageState.paint.isFakeBoldText = true
        errorPageButton.paint.isFakeBoldText = true
        // Retry calls onRefresh(false), and showLoading later removes this listener.
        errorPageButton.setOnClickListener {
            viewModel?.onRefresh(false)
        }
        // -4 and 504 share the no-network image with different texts; -2 and every other code
        // share the error image, and both tell the user to refresh.
        when (errorCode) {
            -4 -> {
                errorPageImage.setImageResource(R.drawable.ic_mv_no_network)
                errorPageState.text = context.getString(R.string.bad_network)
                errorPageTips.text = context.getString(R.string.refresh_at_a_good_network)
            }
            504 -> {
                errorPageImage.setImageResource(R.drawable.ic_mv_no_network)
                errorPageState.text = context.getString(R.string.network_disconnect)
                errorPageTips.text = context.getString(R.string.refresh_after_network_connected)
            }
            -2 -> {
                errorPageImage.setImageResource(R.drawable.ic_mv_error_page)
                errorPageState.text = context.getString(R.string.server_error)
                errorPageTips.text =   context.getString(R.string.please_refresh)
            }
            else -> {
                errorPageImage.setImageResource(R.drawable.ic_mv_error_page)
                errorPageState.text = context.getString(R.string.page_content_disappear)
                errorPageTips.text =  context.getString(R.string.please_refresh)
            }
        }
    }
}
