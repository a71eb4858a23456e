package unnamed

import com.kwai.vega.datasource.VegaDataSource
import com.kwai.videoeditor.vega.model.TemplateData
import java.lang.ref.WeakReference

/**
 * View model of the template player. It shares the data source of the feed it was opened from,
 * so the position and the pages loaded are the feed's too; reaching one of the last two items asks
 * for the next page.
 */
@Suppress("UNCHECKED_CAST")
class TemplatePlayViewModel(
    dataSource: VegaDataSource<*>,
    viewReference: WeakReference<out VegaCallback<TemplateData>>
) : ListViewModel<TemplateData>(dataSource as VegaDataSource<TemplateData>, viewReference) {

    fun onPageSelected(position: Int) {
        currentIndex = position
        if (hasMore() && position >= items.size - PRELOAD_DISTANCE) {
            load(true)
        }
    }

    companion object {
        private const val PRELOAD_DISTANCE = 2
    }
}
