/*
 * Drives a horizontal filter list and a category list, keeping the highlighted category in step
 * with whichever filter is selected or scrolled into view. Categories are fetched once and their
 * entities flattened into the single list behind filterAdapter. A selection can come from a click,
 * a swipe pushed through switchFilter, an id pushed on filterId, or a default filter. Clicks,
 * swipes and the default filter end in applyFilter, which uses the local file or downloads it
 * before reporting the choice to filterViewModel. initDataList must create the adapter before the
 * observers that dereference it are attached, and onUnbind detaches them.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.filter

import android.view.View
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import com.kwai.videoeditor.R
import com.kwai.videoeditor.mvpModel.NonStickyObserver
import com.kwai.videoeditor.mvpModel.entity.effects.EffectCategoryEntity
import com.kwai.videoeditor.mvpModel.entity.effects.FilterEntity
import com.kwai.videoeditor.mvpModel.entity.filter.FilterValueSetState
import com.kwai.videoeditor.mvpModel.entity.filter.FilterViewModel
import com.kwai.videoeditor.mvpModel.entity.photopick.CameraViewModel
import com.kwai.videoeditor.mvpPresenter.cameraPresenter.CameraInitParams
import com.kwai.videoeditor.ui.adapter.cameraadapter.EffectAdapter
import com.kwai.videoeditor.ui.adapter.cameraadapter.EffectFilterAdapter
import com.kwai.videoeditor.ui.adapter.cameraadapter.EffectItemDecoration
import unnamed.Analytics
import unnamed.AndroidSchedulers
import unnamed.AppContext
import unnamed.BasePresenter
import unnamed.BeautyDataRepository
import unnamed.CategoryClickListener
import unnamed.ErrorReporter
import unnamed.IoScheduler
import unnamed.MathUtils
import unnamed.MediaFileUtils
import unnamed.NetworkUtils
import unnamed.ResourceError
import unnamed.ResourceSuccess
import unnamed.ToastBuilder

class FilterPresenter : BasePresenter(), EffectAdapter.ItemClickListener<FilterEntity>, CategoryClickListener {
    @BindView(R.id.jj)
    @JvmField
    var filterCategoryRecycle: RecyclerView? = null

    @BindView(R.id.a5m)
    @JvmField
    var mDataListView: RecyclerView? = null

    @JvmField
    var filterViewModel: FilterViewModel? = null
    @JvmField
    var cameraViewModel: CameraViewModel? = null

    @JvmField
    var cameraInitParams: CameraInitParams? = null

    /**
     * Cached result of the last successful fetch; null until then, so the scroll listener does
     * nothing before loading finishes.
     */
    private var categories: List<EffectCategoryEntity<FilterEntity>>? = null

    private var filterAdapter: EffectFilterAdapter? = null
    /**
     * Position of the last clicked item, set only in onItemClick and used to spot a repeat click;
     * swipes and selectFilterAt leave it unchanged.
     */
    private var selectedPosition = 0

    /**
     * Null values are ignored; true moves forward and false moves backward.
     */
    private val switchFilterObserver: Observer<Boolean?> = Observer {
        it?.let {
            swipeFilter(it)
        }
    }

    /**
     * Sets the adapter selection by id, then reads back the position the adapter resolved; the
     * range check skips highlighting and editorFilter when that position is outside data, for
     * example negative.
     */
    private val filterIdObserver = NonStickyObserver(androidx.lifecycle.Observer<String> {
        filterAdapter?.selectedId = it
        val selectPosition = filterAdapter?.selectedPosition ?: 0
        mDataListView?.scrollToPosition(selectPosition)
        if (selectPosition >= 0 && selectPosition < (filterAdapter?.data?.size ?: 0)) {
            val selectedModel = filterAdapter?.data?.get(selectPosition)
            highlightCategory(selectedModel)
            filterViewModel?.editorFilter = selectedModel
        }
    })

    private val defaultFilterObserver = NonStickyObserver(androidx.lifecycle.Observer<FilterEntity?> {
        // indexOf gives -1 when the filter is not in data, which selectFilterAt ignores; the
        // non-null assertion needs initDataList to have created the adapter.
        val position = filterAdapter!!.data.indexOf(it)
        selectFilterAt(position)
    })

    override fun onBind() {
        super.onBind()
        initDataList()
    }

    override fun onUnbind() {
        removeObservers()
        super.onUnbind()
    }

    override fun initDataList() {
        assert(context != null)
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        mDataListView?.layoutManager = layoutManager
        // The presenter is passed as the item click listener, so taps reach onItemClick.
        filterAdapter = EffectFilterAdapter(context!!, this)
        mDataListView?.adapter = filterAdapter

        val res = context!!.resources
        val drawable = res.getDrawable(R.color.editor_filter_item_divider_color, activity.theme)
        // The decoration gets the adapter so it can read item data when drawing dividers and
        // offsets.
        val itemDecoration = EffectItemDecoration(res.getDimensionPixelSize(R.dimen.dp_15), drawable, filterAdapter).also {
            it.setDividerHeight(res.getDimensionPixelSize(R.dimen.dp_0_5))
            it.setStartOffset(res.getDimensionPixelSize(R.dimen.dp_36))
            it.setEndOffset(res.getDimensionPixelSize(R.dimen.dp_5))
        }
        mDataListView?.addItemDecoration(itemDecoration)

        // Loading is asynchronous, so observers are attached here while data may still be empty.
        loadCategories()
        observeViewModel()
    }

    override fun removeObservers() {
        cameraViewModel?.switchFilter?.removeObserver(switchFilterObserver)
        filterViewModel?.filterId?.removeObserver(filterIdObserver)
        filterViewModel?.defaultFilter?.removeObserver(defaultFilterObserver)
    }

    private fun loadCategories() {
        // The fetch result is handled on the main thread because it touches views and adapters.
        addDisposable(BeautyDataRepository.effectCategories.fetchCategories()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    categories = it

                    setupCategoryList(it)
                    // Flattening keeps category order: categories of 3 and 4 entities give 7
                    // items, and position 3 is the first entity of the second category.
                    filterAdapter?.data = it.flatMap { category -> category.effectEntities }
                    filterViewModel?.setLoadComplete(it)

                    // A filter id from the init params preselects only when it is non-empty.
                    cameraInitParams?.effectFilterId?.let { id ->
                        if (id.isNotEmpty()) {
                            filterViewModel?.selectFilterId = id
                            filterAdapter?.selectEffectId = id
                        }
                    }

                }, {
                    // On failure, categories stay null and both lists stay unfilled.
                    ErrorReporter.reportError("", 189, it)
                    it.printStackTrace()
                }))
    }

    private fun observeViewModel() {
        cameraViewModel?.switchFilter?.observe(activity, switchFilterObserver)
        filterViewModel?.filterId?.observe(activity, filterIdObserver)
        filterViewModel?.defaultFilter?.observe(activity, defaultFilterObserver)

        mDataListView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Only drag and settle scrolls update the category highlight, so other scroll
                // callbacks leave it alone.
                if (recyclerView.scrollState == RecyclerView.SCROLL_STATE_DRAGGING ||
                        recyclerView.scrollState == RecyclerView.SCROLL_STATE_SETTLING) {
                    var pos = filterAdapter?.selectedPosition ?: 0
                    val first = (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                    val last = (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                    // 选中项不在可见范围内时，取第一个可见项
                    pos = if (MathUtils.clamp(pos, first, last) != pos) first else pos

                    val selectedItemModel = filterAdapter?.getItem(pos)
                    // Before categories load, nothing can be highlighted.
                    val list = categories ?: return
                    val categoryIndex = findCategoryIndex(list, selectedItemModel)
                    // The cast relies on setupCategoryList having installed a
                    // FilterCategoryAdapter.
                    val categoryAdapter = filterCategoryRecycle!!.adapter as FilterCategoryAdapter
                    categoryAdapter.selectCategory(categoryIndex)
                    // scroll to item
                    filterCategoryRecycle?.smoothScrollToPosition(categoryIndex)

                }
            }
        })
    }

    /**
     * 选择位置为position的滤镜效果
     */
    fun selectFilterAt(position: Int) {
        // Negative positions, such as -1 from indexOf, are ignored.
        if (position < 0) {
            return
        }

        // 找到 position 对应的滤镜类型
        val filter = filterAdapter!!.data[position]
        // 调整显示区域让filter可见
        mDataListView?.scrollToPosition(position)
        // 刷新 filterAdapter 的选中效果
        filterAdapter?.selectedId = filter.id

        // needShow is false, so the value-set state is left as it was.
        applyFilter(filter, FilterValueSetState.SAME, false)
    }

    /**
     * 快速切换滤镜（手势切换滤镜）
     * @param isForward 是否向前切换
     */
    fun swipeFilter(isForward: Boolean) {
        var position = filterAdapter?.selectedPosition ?: 0
        val maxCount = filterAdapter?.itemCount ?: 0

        position += if (isForward) 1 else -1
        // Wraps around: with 5 items, forward from 4 gives 0 and backward from 0 gives 4; with 0
        // items the result stays out of range.
        position = if (position < 0) maxCount - 1 else if (position == maxCount) 0 else position

        // 安全检查
        if (position < 0 || maxCount <= position) {
            return
        }

        selectFilterAt(position)

        val filter = filterAdapter!!.data[position]
        // Reported after selectFilterAt so the view model sees the swipe on top of the normal
        // selection.
        filterViewModel?.setSwipeFilter(filter)
    }

    private fun setupCategoryList(categories: List<EffectCategoryEntity<FilterEntity>>) {
        filterCategoryRecycle?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // The presenter receives category taps through onCategoryClick.
        filterCategoryRecycle?.adapter = FilterCategoryAdapter(categories, this)
    }

    /**
     * 应用滤镜 filter，本地文件不存在时先下载资源；
     * needShow 为 true 时同时更新值设置状态 valueSet
     */
    private fun applyFilter(filter: FilterEntity, valueSet: FilterValueSetState, needShow: Boolean) {
        // highlightCategory at the end uses this value as it is at that point: the filter itself
        // while a download is pending, or null when resource info is incomplete.
        var filterSelect: FilterEntity? = filter
        // An existing local file means the filter applies at once without a download.
        if (filter.path != null && MediaFileUtils.isFileExist(filter.path)) {
            if (needShow) {
                filterViewModel?.setValueSetOpen(valueSet)
            }
            filterSelect = filter
            filterViewModel?.setSelectFilter(filter)
        } else {
            val resInfo = filter.resInfo
            // Without url, hash and ext nothing can be fetched, so the selection is cleared and
            // the first category gets highlighted.
            if (resInfo == null || resInfo.url.isNullOrEmpty() || resInfo.hash.isNullOrEmpty() || resInfo.ext.isNullOrEmpty()) {
                filterSelect = null
                filterViewModel?.setSelectFilter(null)
                if (needShow) {
                    filterViewModel?.setValueSetOpen(valueSet)
                }
            } else {
                val resourceLoader = AppContext.getInstance().singleInstanceManager.resourceOnlineManager
                // The download runs on the IO scheduler and its result is handled on the main
                // thread.
                addDisposable(resourceLoader.fetchResource(resInfo, "FILTER_CATEGORY_CONFIG")
                        .subscribeOn(IoScheduler.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            if (it is ResourceSuccess && it.file != null) {
                                // Storing the downloaded path means later applies of this entity
                                // take the local-file branch.
                                filter.path = it.file?.absolutePath
                                filterSelect = filter

                                filterViewModel?.setSelectFilter(filter)
                                if (needShow) {
                                    filterViewModel?.setValueSetOpen(valueSet)
                                }
                            } else if (it is ResourceError && !NetworkUtils.isConnected(AppContext.getContext())) {
                                ToastBuilder.makeText(AppContext.getContext(), AppContext.getContext().getString(R.string.network_failed_toast), Toast.LENGTH_SHORT).show()
                            }

                        }, {
                            // Errors on the stream are reported with code 229, and the toast again
                            // depends on being offline.
                            ErrorReporter.reportError("", 229, it)
                            it.printStackTrace()

                            if (!NetworkUtils.isConnected(AppContext.getContext())) {
                                ToastBuilder.makeText(AppContext.getContext(), AppContext.getContext().getString(R.string.network_failed_toast), Toast.LENGTH_SHORT).show()
                            }
                        }))
            }
        }
        highlightCategory(filterSelect)
    }

    private fun highlightCategory(selectFilter: FilterEntity?) {
        val categoryAdapter = filterCategoryRecycle!!.adapter as FilterCategoryAdapter
        // A null filter maps to category 0.
        val categoryIndex = findCategoryIndex(categoryAdapter.listCategory, selectFilter)
        categoryAdapter.selectCategory(categoryIndex)
        // scroll to item
        filterCategoryRecycle?.smoothScrollToPosition(categoryIndex)
    }

    /**
     * Scans every category's entities for a matching id and returns the first category that
     * contains it; null or no match gives 0, so the first category is highlighted.
     */
    private fun findCategoryIndex(categories: List<EffectCategoryEntity<FilterEntity>>, selectedFilter: FilterEntity?): Int {
        if (selectedFilter == null) {
            return 0
        }
        for (index in 0 until categories.size) {
            val thisCategory = categories[index]
            val list = thisCategory.effectEntities
            for (i in 0 until list.size) {
                val filter = list[i]
                if (selectedFilter.id == filter.id) {
                    return index
                }
            }
        }

        return 0
    }

    override fun onItemClick(itemView: View, position: Int, data: FilterEntity) {
        // Position 0 gives NO_FILTER and a newly clicked non-zero item gives CHANGE. Clicking the
        // same non-zero item again toggles: if valueSetOpen is SAME, the result is CHANGE;
        // otherwise it is SAME.
        val state = if (position != 0 && position == selectedPosition) {
            if (filterViewModel?.valueSetOpen?.value == FilterValueSetState.SAME) {
                FilterValueSetState.CHANGE
            } else {
                FilterValueSetState.SAME
            }
        } else if (position != 0) {
            FilterValueSetState.CHANGE
        } else if (position == 0) {
            FilterValueSetState.NO_FILTER
        } else {
            FilterValueSetState.NONE
        }

        // Updated before applying so the next click compares against this one.
        selectedPosition = position

        applyFilter(data, state, true)
    }

    override fun onCategoryClick(category: EffectCategoryEntity<FilterEntity>) {
        val effectList = filterAdapter?.data ?: return
        // The category's first entity is looked up by id in the flat list; if it is not found, the
        // list scrolls to 0.
        val firstEffect = category.effectEntities[0]
        var selectPosition = 0
        for (index in 0 until effectList.size) {
            if (firstEffect.id == effectList[index].id) {
                selectPosition = index
                break
            }
        }
        val params = HashMap<String, String>()
        // The category name is logged only when it is non-null.
        category.name?.let { params["category"] = it }
        Analytics.logEvent("edit_filter_category", params)
        // This only scrolls the filter list; the selection is not changed.
        mDataListView?.scrollToPosition(selectPosition)
    }
}
