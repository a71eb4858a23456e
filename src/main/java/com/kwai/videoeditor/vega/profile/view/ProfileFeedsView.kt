/*
 * Hosts a profile feed as a pull-to-refresh, two-column staggered grid, with a separate page for
 * loading, empty and error states. Callers must run initialize first, because it sets the lateinit
 * refresh layout and adapter that the load callbacks use. Loads then report back through
 * onLoadStart, onDataLoaded and onLoadError, and these switch the visible page and either replace
 * or append the adapter's data. When there is no more data, a shared footer item goes after the
 * last entry. A visibility helper reports exposures, and clicks are reported with one-based ranks.
 */
package com.kwai.videoeditor.vega.profile.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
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
import com.kwai.videoeditor.vega.feeds.FeedsAdapter
import com.kwai.videoeditor.vega.feeds.LoadMoreView
import com.kwai.videoeditor.vega.feeds.RecyclerViewItemMargin
import com.kwai.videoeditor.vega.feeds.RefreshView
import com.kwai.videoeditor.vega.model.TemplateBean
import com.kwai.videoeditor.vega.model.TemplateData
import me.dkzwm.widget.srl.SmoothRefreshLayout
import unnamed.DensityUtils
import unnamed.ExposureReporter
import unnamed.FeedsScrollTracker
import unnamed.FeedsViewModel
import unnamed.OnExposeListener
import unnamed.OnItemActionListener
import unnamed.OnItemClickListener
import unnamed.OnVisibleItemsListener
import unnamed.RefreshListener
import unnamed.RefreshViewState
import unnamed.ToastUtils
import unnamed.FormatUtils

class ProfileFeedsView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyle: Int = 0
) : VegaView<TemplateData>(context, attrs, defStyle) {

  /**
   * Passed as the helper's second listener so that only the visible-items callback does any
   * reporting.
   */
  class NoOpVisibleListener : OnExposeListener {
    override fun onExpose(noRepeatItems: MutableList<Int>, startTime: Long) {
      //do nothing
    }
  }


  class ExposureReportListener(private val adapter: FeedsAdapter) : OnVisibleItemsListener {
    /**
     * Reports each visible position as a one-based rank with the adapter item's id; position 0 is
     * sent as 1, and negative positions are skipped.
     */
    override fun onVisible(noRepeatItems: MutableList<Int>) {
      noRepeatItems.map { pos ->
        if (pos >= 0) {
          ExposureReporter.reportShow(pos + 1, adapter.getItem(pos).id)
        }
      }
    }
  }


  /**
   * Adds 200dp to whatever bottom padding is already there, so a second call makes the total 400dp
   * more than the layout value.
   */
  fun updateLoadingPadding() {
    val bottom = loadingAndErrorPage.paddingBottom + DensityUtils.dpToPx(200F)
    loadingAndErrorPage.setPadding(
      loadingAndErrorPage.paddingLeft, loadingAndErrorPage.paddingTop,
      loadingAndErrorPage.paddingRight, bottom
    )

  }

  private val recyclerView: RecyclerView by lazy { findViewById<RecyclerView>(R.id.recycler_view) }
  private lateinit var mRefreshLayout: SmoothRefreshLayout
  /**
   * Header and footer are built from the view's context when the view is constructed;
   * setupRefreshLayout later inflates their layouts into them.
   */
  private val refreshHeader = RefreshView<RefreshViewState>(getContext())
  private val loadMoreFooter = LoadMoreView<RefreshViewState>(getContext())
  /**
   * Set by pull-to-refresh and cleared by the next non-append onDataLoaded, which then shows the
   * refresh result instead of toggling load-more.
   */
  private var refreshPending: Boolean = false
  private lateinit var feedsAdapter: FeedsAdapter
  /**
   * -1 means onPause has not recorded a position yet, so onResume skips both the scroll sync and
   * the visibility check.
   */
  private var lastPosition = -1
  private val loadingAndErrorPage: NestedScrollView by lazy { findViewById<NestedScrollView>(R.id.loading_and_error_page) }
  private val errorPage: ConstraintLayout by lazy { findViewById<ConstraintLayout>(R.id.main_error_page) }
  private val errorPageImage: ImageView by lazy { findViewById<ImageView>(R.id.main_error_page_image) }
  private val errorPageState: TextView by lazy { findViewById<TextView>(R.id.main_error_page_state) }
  private val errorPageTips: TextView by lazy { findViewById<TextView>(R.id.main_error_page_tips) }
  private val errorPageButton: TextView by lazy { findViewById<TextView>(R.id.main_error_page_btn) }
  private val loadingAnimation: LottieAnimationView by lazy { findViewById<LottieAnimationView>(R.id.loading_animation) }
  /**
   * One shared footer item, added after the data only when the source has nothing more to load.
   */
  private val footerData: TemplateData = TemplateData(TemplateBean(), type = "footer", id = "footer")
  /**
   * Null until setupRecyclerView runs, so the resume and load callbacks skip the visibility check
   * before then.
   */
  private var visibleHelper: KwaiRecyclerViewVisibleHelper? = null

  /**
   * Rebuilds the adapter from the view model's list, plus the footer when hasMore is false, before
   * the view model data is reset.
   */
  override fun onPaused() {
    super.onPaused()
    viewModel?.let {
      val tempList = ArrayList<TemplateData>()
      tempList.addAll(it.dataList())
      if (!it.hasMore()) {
        tempList.add(footerData)
      }

      feedsAdapter.replaceData(tempList)
      (it as FeedsViewModel).resetData()

    }
  }


  /**
   * Must run before any other method that touches mRefreshLayout, because that field is lateinit
   * and set here.
   */
  fun setupRefreshLayout() {
    mRefreshLayout = findViewById(R.id.smooth_refresh_layout)
    // Pull-down asks for a fresh load with load(false), and pull-up asks for an append with
    // load(true); only the refresh path marks refreshPending.
    mRefreshLayout.setOnRefreshListener(object : RefreshListener {
      override fun onRefreshing() {
        refreshPending = true
        viewModel?.load(false)
      }

      override fun onLoadingMore() {
        viewModel?.load(true)
      }
    })
    mRefreshLayout.setMaxMoveRatio(1.5f)
    mRefreshLayout.setRatioOfHeaderToRefresh(0.8f)
    mRefreshLayout.setRatioOfFooterToRefresh(1f)
    mRefreshLayout.setRatioToKeepHeader(0.8f)

    mRefreshLayout.setRatioToKeepFooter(1f)
    mRefreshLayout.setDurationToCloseFooter(0)
    // Each layout is inflated into its custom view before that view is bound and handed to the
    // refresh layout.
    FrameLayout.inflate(context, R.layout.feeds_refresh_view, refreshHeader)
    refreshHeader.bindRefreshLayout(mRefreshLayout)
    mRefreshLayout.setHeaderView(refreshHeader)
    FrameLayout.inflate(context, R.layout.feeds_load_more, loadMoreFooter)
    loadMoreFooter.playLoadingAnimation()
    // Load-more is re-enabled before the footer is attached, so a previously disabled state does
    // not carry over.
    val loadMoreDisabled = mRefreshLayout.isDisabledLoadMore
    if (loadMoreDisabled) {
      mRefreshLayout.setDisableLoadMore(false)
    }
    mRefreshLayout.setFooterView(loadMoreFooter)

  }

  /**
   * Replaces the list with the empty-state page: the animation is stopped, there is no retry
   * button or tips, and a hint text is shown.
   */
  fun showEmptyState() {
    mRefreshLayout.visibility = View.GONE
    loadingAndErrorPage.visibility = View.VISIBLE
    loadingAnimation.cancelAnimation()
    loadingAnimation.visibility = View.GONE
    errorPage.visibility = View.VISIBLE
    errorPageState.visibility = View.VISIBLE
    errorPageButton.visibility = View.GONE
    errorPageTips.visibility = View.GONE
    errorPageImage.setImageResource(R.drawable.ic_mv_no_use_record)
    errorPageState.textSize = 14f
    errorPageState.text = context.getString(R.string.like_guide_hint)
    errorPageState.setTextColor(context.resources.getColor(R.color.white50));
  }

  fun setupRecyclerView(tabId: String, adapter: FeedsAdapter) {
    // Two vertical columns; the gap strategy lets the layout manager move items between spans to
    // close gaps.
    val layoutManger = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
    layoutManger.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS
    recyclerView.layoutManager = layoutManger
    // The guard stops margins from piling up if setup runs again on the same RecyclerView; for
    // example, 8dp at 24px gives values of 24, 12 and 12.
    if (recyclerView.itemDecorationCount == 0) {
      val itemMargin = FormatUtils.dpToPx(context, 8)
      recyclerView.addItemDecoration(
        RecyclerViewItemMargin(
          0,
          itemMargin,
          itemMargin / 2,
          itemMargin / 2
        )
      )

    }
    feedsAdapter = adapter
    recyclerView.adapter = feedsAdapter

    // The helper gets the exposure reporter for visible items and a no-op listener for the other
    // callback.
    visibleHelper = KwaiRecyclerViewVisibleHelper(recyclerView, ExposureReportListener(feedsAdapter), NoOpVisibleListener())

  }

  /**
   * Sets up the refresh layout before the adapter, then pushes the loading page down; tabId and
   * userId are not read beyond this call.
   */
  fun initialize(tabId: String, userId: String, feedsAdapter: FeedsAdapter) {
    setupRefreshLayout()
    setupRecyclerView(tabId, feedsAdapter)
    updateLoadingPadding()

  }

  fun showErrorToast(errorCode: Int) {
    // Only codes -2 and 504 show a toast; any other code shows nothing while the list stays up.
    when (errorCode) {
      -2 -> ToastUtils.show(context.resources.getString(R.string.server_error_please_try_again), 2000) //服务器报错
      504 -> ToastUtils.show(context.resources.getString(R.string.no_network_check_and_try_again), 2000) //无网络
    }
  }

  fun showErrorPage(errorCode: Int) {
    // When items are already shown, they stay on screen and the error appears only as a toast.
    viewModel?.let {
      if (it.dataList().isNotEmpty()) {
        showErrorToast(errorCode)
        return
      }
    }
    mRefreshLayout.visibility = View.GONE
    loadingAndErrorPage.visibility = View.VISIBLE
    loadingAnimation.cancelAnimation()
    loadingAnimation.visibility = View.GONE
    errorPage.visibility = View.VISIBLE
    errorPageButton.visibility = View.VISIBLE
    errorPageTips.visibility = View.VISIBLE
    errorPageState.paint.isFakeBoldText = true
    errorPageButton.paint.isFakeBoldText = true
    // The retry button starts a fresh, non-append load; onLoadStart removes this listener again.
    errorPageButton.setOnClickListener(object : View.OnClickListener {
      override fun onClick(v: View?) {
        viewModel?.load(false)
      }
    })
    // -2 and unlisted codes use the error image, 504 and -4 use the no-network image, and each
    // pairs a state text with a tip.
    when (errorCode) {
      -2 -> {
        errorPageImage.setImageResource(R.drawable.ic_mv_error_page)
        errorPageState.text = context.getString(R.string.server_error)
        errorPageTips.text = context.getString(R.string.please_refresh)
      }
      504 -> {
        errorPageImage.setImageResource(R.drawable.ic_mv_no_network)
        errorPageState.text = context.getString(R.string.network_disconnect)
        errorPageTips.text = context.getString(R.string.refresh_after_network_connected)
      }
      -4 -> {
        errorPageImage.setImageResource(R.drawable.ic_mv_no_network)
        errorPageState.text = context.getString(R.string.bad_network)
        errorPageTips.text = context.getString(R.string.refresh_at_a_good_network)
      }
      else -> {
        errorPageImage.setImageResource(R.drawable.ic_mv_error_page)
        errorPageState.text = context.getString(R.string.page_content_disappear)
        errorPageTips.text = context.getString(R.string.please_refresh)
      }

    }

  }

  val itemBindListener: OnItemActionListener<TemplateData>
    get() = object : OnItemActionListener<TemplateData> {
      override fun onBind(position: Int, data: TemplateData) {
        (viewModel as? FeedsViewModel)?.onItemBind(position)
      }
    }

  val itemClickListener: OnItemClickListener<TemplateData>
    get() = object : OnItemClickListener<TemplateData> {
      override fun onItemClick(position: Int, data: TemplateData) {
        viewModel?.onItemClicked(position)
        // The click rank is one-based, like the exposure rank: position 4 is reported as 5.
        ExposureReporter.reportClick(position + 1, data.id)
      }
    }


  override fun onPause() {
    super.onPause()
    viewModel?.let {
      // Records the view model's current position so onResume can tell whether it moved while
      // paused.
      lastPosition = it.currentPosition()
    }

  }

  override fun onResume() {
    super.onResume()
    viewModel?.let {
      if (lastPosition == -1) return
      val currentPosition = it.currentPosition()
      // If the position moved while paused (for example from 3 to 7), the list scrolls to 7 and
      // the tracker is told.
      if (currentPosition != lastPosition) {
        lastPosition = currentPosition
        FeedsScrollTracker.onPositionChanged()
        recyclerView.layoutManager?.scrollToPosition(lastPosition)
      }
      visibleHelper?.resetAndCheckVisible()

    }
  }

  override fun onDataLoaded(isLoadMore: Boolean, data: List<TemplateData>, noMoreData: Boolean) {
    super.onDataLoaded(isLoadMore, data, noMoreData)
    // The list is shown first, and showEmptyState below may hide it again when a refresh returns
    // nothing.
    viewModel?.let { viewModel ->

      loadingAndErrorPage.visibility = View.GONE
      loadingAnimation.visibility = View.GONE
      mRefreshLayout.visibility = View.VISIBLE
      visibleHelper?.resetAndCheckVisible()

      val tempList = ArrayList<TemplateData>()
      tempList.addAll(viewModel.dataList())
      // The footer is never added to an empty list, so an empty refresh shows only the empty
      // state.
      if (noMoreData && viewModel.dataList().isNotEmpty()) {
        tempList.add(footerData)
      }

      if (!isLoadMore && viewModel.dataList().isEmpty()) {
        showEmptyState()
      }

      // An append adds only the new page: 10 items with noMoreData become 11 including the footer,
      // and load-more is then turned off.
      if (isLoadMore) {
        val appendData = ArrayList<TemplateData>()
        appendData.addAll(data)
        if (noMoreData) {
          appendData.add(footerData)
        }

        feedsAdapter.appendData(appendData)
        mRefreshLayout.refreshComplete()

        if (noMoreData) {
          if (!mRefreshLayout.isDisabledLoadMore) {
            mRefreshLayout.setDisableLoadMore(true)
          }
        }
      } else {
        // A refresh replaces all data with the view model's full list.
        feedsAdapter.replaceData(tempList)

        // A user refresh shows its result in the header and resets the view model data, leaving
        // the load-more state as it was.
        if (refreshPending) {
          refreshPending = false

          refreshHeader.showRefreshResult(noMoreData)

          (viewModel as? FeedsViewModel)?.resetData()
        } else {
          // A refresh that was not started by the user makes load-more follow noMoreData, off when
          // exhausted and back on otherwise.
          if (noMoreData) {
            if (!mRefreshLayout.isDisabledLoadMore) {
              mRefreshLayout.setDisableLoadMore(true)
            }
          } else if (!noMoreData) {
            if (mRefreshLayout.isDisabledLoadMore) {
              mRefreshLayout.setDisableLoadMore(false)
            }
          }
        }
      }
    }


  }

  override fun onLoadStart() {
    super.onLoadStart()
    // The retry listener is removed and the error page hidden, so a stale retry cannot fire during
    // a load.
    errorPageButton.setOnClickListener(null)
    errorPage.visibility = View.GONE
    loadingAndErrorPage.visibility = View.GONE

    val list = viewModel?.dataList()
    // The loading animation appears only when nothing is shown yet, including when there is no
    // view model; otherwise the existing list stays visible.
    if (list == null || list.isEmpty()) {
      loadingAndErrorPage.visibility = View.VISIBLE
      loadingAnimation.visibility = View.VISIBLE
      loadingAnimation.playAnimation()
    }
  }

  override fun onLoadError(error: VegaError) {
    super.onLoadError(error)

    // The pull gesture is completed first so the header or footer closes before the error toast or
    // page appears.
    mRefreshLayout.refreshComplete()
    showErrorPage(error.errorCode)
  }
}
