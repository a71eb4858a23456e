/*
 * Builds and binds one page of an effect pick panel as a RecyclerView. createView must run before
 * bind, because bind sets the layout manager and adapter on the view that createView kept. bind
 * reuses a given MaterialRecycleAdapter or makes one from the group's items and style. getAdapter
 * returns the adapter from the last bind.
 */
package unnamed

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.kwai.videoeditor.widget.customView.viewpager.RecycleLayoutManagerEnum
import com.kwai.videoeditor.widget.customView.viewpager.material.MaterialRecycleAdapter

/**
 * One page of an effect pick panel: a list of the group's items laid out as the group's style
 * says, reporting clicks to the panel's pick listener.
 */
class PickItemType(private val pickListener: MaterialPickListener?) : PickPageFactory<EffectItem, EffectGroup> {
    private var recyclerView: RecyclerView? = null
    private var adapter: MaterialRecycleAdapter? = null

    override fun createView(context: Context): View {
        val view = RecyclerView(context)
        recyclerView = view
        return view
    }

    override fun bind(context: Context, position: Int, tab: EffectGroup, adapter: RecyclerView.Adapter<*>?) {
        val style = tab.config
        val recycleStyle = RecycleStyle(layoutType = style.recycleLayoutEnum, spanCount = style.columnCount,
            itemSize = style.itemSize?.let { Pair(it.first, it.second) }, showName = style.showTitle)
        // An adapter of another type is ignored and a fresh one is built instead; a group with
        // null items gives an empty list.
        val pageAdapter = adapter as? MaterialRecycleAdapter
            ?: MaterialRecycleAdapter(tab.items ?: emptyList(), position, recycleStyle)
        pageAdapter.pickListener = pickListener
        this.adapter = pageAdapter
        recyclerView?.apply {
            // A Linear style lays items in one horizontal row; any other style uses a grid with
            // the group's column count.
            layoutManager = if (recycleStyle.layoutType == RecycleLayoutManagerEnum.Linear) {
                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            } else {
                GridLayoutManager(context, recycleStyle.spanCount)
            }
            this.adapter = pageAdapter
        }
    }

    override fun getAdapter(): RecyclerView.Adapter<*>? = adapter

    fun getRecyclerView(): RecyclerView? = recyclerView
}
