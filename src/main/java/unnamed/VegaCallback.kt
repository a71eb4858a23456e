package unnamed

import com.kwai.vega.datasource.VegaError

/**
 * Hears a list load. The show* members are what a list view model calls on its view; each hands on
 * to the on* member of the same act, so a view may override either name.
 */
interface VegaCallback<T : VegaItem> {
    fun onLoadStart()

    fun onError(error: VegaError)

    fun onDataLoaded(isLoadMore: Boolean, data: List<T>, noMoreData: Boolean)

    fun onLoadError(error: VegaError) = onError(error)

    fun showLoading() = onLoadStart()

    fun showData(isLoadMore: Boolean, data: List<T>, isLastPage: Boolean) = onDataLoaded(isLoadMore, data, isLastPage)

    fun showErrorData(error: VegaError) = onLoadError(error)
}
