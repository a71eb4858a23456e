/*
 * Base for a pager controller. Subclasses supply the adapter, the data controller and the
 * ViewPager; initView keeps the pick config, and setData shows a list of pages.
 */
package unnamed

import android.content.Context
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.kwai.videoeditor.widget.kypick.base.AbsViewPagerAdapter

/** Binds a pick pager: finds its views in initView, then shows pages given to setData. */
abstract class AbsViewPagerController<T, I>(protected val context: Context) {
    /**
     * Null until initView runs.
     */
    protected var config: PickConfig? = null
    private var adapter: AbsViewPagerAdapter<T, I>? = null

    abstract fun createAdapter(): AbsViewPagerAdapter<T, I>

    abstract fun getDataController(): DataController<T, I>

    abstract fun setDataController(controller: DataController<T, I>)

    abstract fun getView(): ViewPager

    open fun initView(parent: View, config: PickConfig) {
        this.config = config
    }

    fun setData(pages: List<T>) {
        // The adapter is made and attached to the pager only on the first setData; later calls
        // reuse it and only replace its data.
        val pagerAdapter = adapter ?: createAdapter().also {
            adapter = it
            getView().adapter = it
        }
        pagerAdapter.setDataList(pages)
    }
}
