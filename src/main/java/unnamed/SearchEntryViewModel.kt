/*
 * A ListViewModel of HotWord items that passes its data source and weak view reference on
 * unchanged.
 */
package unnamed

import com.kwai.vega.datasource.VegaDataSource
import com.kwai.videoeditor.vega.search.HotWord
import java.lang.ref.WeakReference

class SearchEntryViewModel(
    dataSource: VegaDataSource<HotWord>,
    viewReference: WeakReference<out VegaCallback<HotWord>>
) : ListViewModel<HotWord>(dataSource, viewReference)
