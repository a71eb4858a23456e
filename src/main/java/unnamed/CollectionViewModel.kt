/*
 * A list view model for collection beans that passes its data source and weak view reference
 * straight to ListViewModel.
 */
package unnamed

import com.kwai.vega.datasource.VegaDataSource
import com.kwai.videoeditor.vega.collection.CollectionBean
import java.lang.ref.WeakReference

class CollectionViewModel(
    dataSource: VegaDataSource<CollectionBean>,
    viewReference: WeakReference<out VegaCallback<CollectionBean>>
) : ListViewModel<CollectionBean>(dataSource, viewReference)
