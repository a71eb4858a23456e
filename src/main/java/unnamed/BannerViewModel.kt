/*
 * A ListViewModel whose items are BannerBean, with nothing added of its own.
 */
package unnamed

import com.kwai.vega.datasource.VegaDataSource
import com.kwai.videoeditor.vega.banner.BannerBean
import java.lang.ref.WeakReference

class BannerViewModel(
    dataSource: VegaDataSource<BannerBean>,
    viewReference: WeakReference<out VegaCallback<BannerBean>>
) : ListViewModel<BannerBean>(dataSource, viewReference)
