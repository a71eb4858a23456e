package unnamed

import com.kwai.vega.datasource.VegaDataSource
import com.kwai.vega.datasource.VegaError
import com.kwai.videoeditor.vega.tab.TabBean
import java.lang.ref.WeakReference

/**
 * View model of the template tabs. Besides telling its view, it posts the page state ("loading",
 * "success", "failed") on the RxBus, where the template page shows its loading and error pages.
 */
class TabViewModel(
    dataSource: VegaDataSource<TabBean>,
    viewReference: WeakReference<out VegaCallback<TabBean>>,
    val defaultTab: String?
) : ListViewModel<TabBean>(dataSource, viewReference) {

    override fun onLoadStart() {
        RxBus.post("loading")
        super.onLoadStart()
    }

    override fun onError(error: VegaError) {
        RxBus.post("failed")
        super.onError(error)
    }

    override fun onDataLoaded(isLoadMore: Boolean, data: List<TabBean>, noMoreData: Boolean) {
        super.onDataLoaded(isLoadMore, data, noMoreData)
        RxBus.post("success")
    }
}
