package unnamed

import com.kwai.vega.datasource.VegaDataSource
import com.kwai.vega.datasource.VegaError
import com.kwai.videoeditor.vega.model.TemplateData
import java.lang.ref.WeakReference

/**
 * View model of a template feed. Binding one of the last items asks for the next page once; that
 * request is allowed again once the page arrives, after resetData or after it fails, so a later
 * scroll asks for the page after it or retries it.
 */
class FeedsViewModel(
    dataSource: VegaDataSource<TemplateData>,
    viewReference: WeakReference<out VegaCallback<TemplateData>>
) : ListViewModel<TemplateData>(dataSource, viewReference) {

    private var nextPageRequested = false

    fun onItemBind(position: Int) {
        if (!nextPageRequested && hasMore() && position >= items.size - PRELOAD_DISTANCE) {
            nextPageRequested = true
            load(true)
        }
    }

    fun onAction(position: Int) = onItemBind(position)

    override fun onDataLoaded(isLoadMore: Boolean, data: List<TemplateData>, noMoreData: Boolean) {
        nextPageRequested = false
        super.onDataLoaded(isLoadMore, data, noMoreData)
    }

    override fun onError(error: VegaError) {
        nextPageRequested = false
        super.onError(error)
    }

    fun resetData() {
        nextPageRequested = false
    }

    fun requestCollect() = resetData()

    companion object {
        private const val PRELOAD_DISTANCE = 4
    }
}
