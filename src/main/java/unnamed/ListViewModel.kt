package unnamed

import androidx.lifecycle.Observer
import com.kwai.vega.datasource.VegaDataSource
import com.kwai.vega.datasource.VegaError
import java.lang.ref.WeakReference

/**
 * Joins a VegaDataSource to the view that shows it: loads go to the data source, results go to the
 * view. The position the user is at is kept in the data source, so every view of the same list
 * shares it.
 */
open class ListViewModel<T : VegaItem>(
    val dataSource: VegaDataSource<T>,
    private val viewReference: WeakReference<out VegaCallback<T>>
) : VegaCallback<T> {

    private var pagesLoaded = 0

    var currentIndex: Int
        get() = dataSource.queryIndex()
        set(value) = dataSource.updateIndex(value)

    val items: List<T>
        get() = dataSource.queryData()

    fun load() = dataSource.initData(WeakReference(this))

    fun load(isLoadMore: Boolean) = dataSource.loadData(isLoadMore, WeakReference(this))

    fun onRefresh(isLoadMore: Boolean) = load(isLoadMore)

    fun refresh(isLoadMore: Boolean) = load(isLoadMore)

    fun currentData(): List<T> = items

    fun dataList(): List<T> = items

    fun getDataList(): List<T> = items

    fun getPosition(): Int = currentIndex

    fun currentPosition(): Int = currentIndex

    /** How many pages this view model has been given since its last first-page load. */
    fun pageIndex(): Int = pagesLoaded

    fun hasMore(): Boolean = !dataSource.isNoMoreData(dataSource.pCursor)

    fun isCollected(): Boolean = hasMore()

    open fun onClick(position: Int) {
        currentIndex = position
    }

    fun onItemClicked(position: Int) = onClick(position)

    fun register(observer: Observer<Int>) = dataSource.dataChanged.observeForever(observer)

    fun unregister(observer: Observer<Int>) = dataSource.dataChanged.removeObserver(observer)

    override fun onLoadStart() {
        viewReference.get()?.showLoading()
    }

    override fun onError(error: VegaError) {
        viewReference.get()?.showErrorData(error)
    }

    override fun onDataLoaded(isLoadMore: Boolean, data: List<T>, noMoreData: Boolean) {
        pagesLoaded = if (isLoadMore) pagesLoaded + 1 else 1
        viewReference.get()?.showData(isLoadMore, data, noMoreData)
    }
}
