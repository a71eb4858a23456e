/*
 * Shows the collection row as a VegaView. It starts hidden, becomes visible once the loaded list
 * is non-empty, and hides again on a load error. initViews must run after the child views exist;
 * it sets up a single horizontal row backed by CollectionAdapter and a visibility helper that
 * reports each newly visible item. onResume asks that helper to check visible items again.
 */
package com.kwai.videoeditor.vega.collection

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.kwai.vega.datasource.VegaError
import com.kwai.vega.view.VegaView
import com.kwai.videoeditor.R
import com.kwai.videoeditor.utils.report.KwaiRecyclerViewVisibleHelper
import com.kwai.videoeditor.vega.feeds.RecyclerViewItemMargin
import unnamed.ExposureReporter
import unnamed.FormatUtils
import unnamed.OnVisibleItemsListener

class CollectionView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : VegaView<CollectionBean>(context, attrs, defStyleAttr) {

  // 列表使用的adapter
  private val adapter = CollectionAdapter()

  /**
   * 曝光刷新：onResume 时重新检查可见项
   */
  private var visibleHelper: KwaiRecyclerViewVisibleHelper? = null

  init {
    visibility = GONE
  }

  fun initViews() {
    val title: TextView = findViewById(R.id.collection_title)
    title.paint.isFakeBoldText = true
    val recyclerView = findViewById<RecyclerView>(R.id.collection_recycler_view)
    // item 间距
    recyclerView.apply {
      // The guard keeps repeated initViews calls from stacking extra 8dp margins.
      if (itemDecorationCount == 0) {
        addItemDecoration(RecyclerViewItemMargin(0, 0, 0,
            FormatUtils.dpToPx(this@CollectionView.context, 8)))
      }
      // One span laid out horizontally gives a single scrolling row.
      layoutManager = StaggeredGridLayoutManager(1, RecyclerView.HORIZONTAL)
      adapter = this@CollectionView.adapter
    }

    visibleHelper = KwaiRecyclerViewVisibleHelper(recyclerView, object: OnVisibleItemsListener {
      override fun onItemsVisible(noRepeatItems: List<Int>) {
        // Each index is mapped back through the adapter and reported with the item's id and type.
        noRepeatItems.map {
          val item = adapter.getItem(it)
          ExposureReporter.reportShow(item.id(), item.type.toString())
        }
      }
    })
  }

  override fun onResume() {
    super.onResume()
    // The safe call makes this a no-op until initViews has created the helper.
    visibleHelper?.resetAndCheckVisible()
  }

  override fun onDataLoaded(isRefresh: Boolean, data: List<CollectionBean>, hasMore: Boolean) {
    super.onDataLoaded(isRefresh, data, hasMore)
    // Reads the view model's full list rather than the data argument. When that list is null or
    // empty, the view stays as it was and the adapter is left untouched.
    val list = viewModel?.getDataList()
    if (list.isNullOrEmpty().not()) {
      visibility = VISIBLE
      adapter.setItems(list as List<CollectionBean>)
    }
  }

  override fun onLoadError(error: VegaError) {
    super.onLoadError(error)
    visibility = GONE
  }

}
