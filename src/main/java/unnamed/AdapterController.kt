/*
 * Supplies a list adapter per item: a view type for each position, a view for each type, then a
 * holder wrapping that view.
 */
package unnamed

import android.view.View
import android.view.ViewGroup
import com.kwai.videoeditor.widget.kypick.base.AbsRecyclerViewHolder

interface AdapterController<I : Any> {
    fun getViewType(position: Int, count: Int, item: I): Int

    fun createView(parent: ViewGroup, viewType: Int): View

    fun createHolder(view: View, viewType: Int, holderType: Int, listener: ItemListener<I>?): AbsRecyclerViewHolder<I>
}
