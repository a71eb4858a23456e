package unnamed

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Makes one page of a pick panel and binds a tab's items to it. */
interface PickPageFactory<T : ResourceItem, CT : PickTabItem<T>> {
    fun createView(context: Context): View

    /** adapter is the one kept from an earlier creation of this page, or null the first time. */
    fun bind(context: Context, position: Int, tab: CT, adapter: RecyclerView.Adapter<*>?)

    fun getAdapter(): RecyclerView.Adapter<*>?
}
