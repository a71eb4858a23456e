/*
 * Couples two RecyclerViews, a label strip and a content list, so that choosing or scrolling one
 * moves the other to the matching group. Both lists are fed by DelegateAdapter, whose ViewHolder
 * stamps each item view with its groupLabel under GROUP_LABEL_TAG_KEY. setItems keeps labelGroups
 * and contentGroups parallel to the adapters' items. smoothScrollToItem turns a view's stamped
 * label into a position by searching the other list's group names. The views are found in
 * onFinishInflate, so bindViewHolder and setItems must run after inflation, and bindViewHolder
 * must run before setItems for the adapters to exist.
 */
package com.kwai.videoeditor.widget.customView.customeditorview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

import com.kwai.videoeditor.R

import unnamed.AppContext
import unnamed.Analytics
import unnamed.ClickFilter

class CoordinatorListView<T> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr)
        where T : CoordinatorListView.DelegateAdapter.GroupLabeled {
    private var labelView: RecyclerView? = null
    private var contentView: RecyclerView? = null

    private var labelAdapter: DelegateAdapter<T>? = null
    private var contentAdapter: DelegateAdapter<T>? = null

    private var contentClickListener: View.OnClickListener? = null
    /**
     * The getter builds a new scroller on each read, so the two scrollers taken in bindViewHolder
     * are separate instances. SNAP_TO_START lands the target item at the leading edge rather than
     * just bringing it into view.
     */
    private val linearSmoothScroller: LinearSmoothScroller
        get() = object : LinearSmoothScroller(context) {
            override fun getHorizontalSnapPreference(): Int {
                return SNAP_TO_START
            }

            override fun getVerticalSnapPreference(): Int {
                return SNAP_TO_START
            }
        }

    /**
     * These hold one group name per adapter position, so indexOf on a group name gives the first
     * position of that group. For example, content groups A, A, B with tag B give position 2.
     */
    private val labelGroups: MutableList<String> = mutableListOf()
    private val contentGroups: MutableList<String> = mutableListOf()

    override fun onFinishInflate() {
        super.onFinishInflate()
        findViews()
    }

    /**
     * Jumps with no animation so that the selected item sits at the start. The cast fails unless
     * bindViewHolder has already set a layout manager.
     */
    fun setInitialContentPos(selectedPos: Int) {
        (contentView?.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
            selectedPos,
            0
        )
    }

    fun setOnContentClickListener(onClickListener: OnClickListener) {
        contentClickListener = onClickListener
    }

    fun bindViewHolder(labelHolder: DelegateAdapter.ItemUiCreator<T>, contentHolder: DelegateAdapter.ItemUiCreator<T>) {
        labelView?.layoutManager = labelHolder.createLayoutManager()
        contentView?.layoutManager = contentHolder.createLayoutManager()

        val contentScroller = linearSmoothScroller
        val labelScroller = linearSmoothScroller

        labelAdapter = DelegateAdapter<T>(
            labelHolder, object : DelegateAdapter.OnItemClickListener {
                override fun onItemClick(view: View, position: Int) {
                    if (ClickFilter.isFastClick(view)) {
                        return
                    }
                    // A label tap scrolls the content list to the first item of that group,
                    // without touching the selection state of the content items.
                    smoothScrollToItem(view, contentGroups, contentView, labelScroller, false)
                    val map = HashMap<String, String>()
                    map["category"] = labelGroups[position]
                    Analytics.trackEvent("edit_transition_category", map)
                }
            })

        contentAdapter = DelegateAdapter<T>(
            contentHolder, object : DelegateAdapter.OnItemClickListener {
                override fun onItemClick(view: View, position: Int) {
                    // A content tap selects and scrolls to the label for the tapped item's group.
                    // The content adapter is then rebound in full.
                    smoothScrollToItem(view, labelGroups, labelView, contentScroller)
                    contentAdapter?.notifyDataSetChanged()
                    val countTag = view.getTag(GROUP_LABEL_TAG_KEY) as String?
                    countTag?.let {
                        val params = HashMap<String, String>()
                        params["category"] = it
                        // The group label is also stored as the view's plain tag before the view
                        // is handed to contentClickListener.
                        view.setTag(it)
                        Analytics.trackEvent("edit_transition_item_click", params)
                    }
                    contentClickListener?.onClick(view)
                }
            })

        contentView?.addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                private val contentLayoutManager: LinearLayoutManager by lazy {
                    contentView?.layoutManager as LinearLayoutManager
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Whenever the content list moves, the first fully visible item decides which
                    // label is selected and scrolled into view. When no item is fully visible the
                    // position is -1 and nothing is found. The fast-click filter also throttles
                    // these scroll-driven updates.
                    val startItemIndex = contentLayoutManager.findFirstCompletelyVisibleItemPosition()
                    val leftView = contentLayoutManager.findViewByPosition(startItemIndex)
                    leftView?.let {
                        if (ClickFilter.isFastClick(leftView)) {
                            return
                        }
                        smoothScrollToItem(leftView, labelGroups, labelView, contentScroller)
                    }
                }
            }
        )
        labelView?.adapter = labelAdapter
        contentView?.adapter = contentAdapter
    }

    /**
     * The group lists are rebuilt from the same lists handed to the adapters, in the same order,
     * which keeps list index equal to adapter position.
     */
    fun setItems(labelList: List<T>, contentList: List<T>) {
        labelGroups.clear()
        contentGroups.clear()
        labelAdapter?.replaceItems(labelList)
        contentAdapter?.replaceItems(contentList)
        labelList.mapTo(labelGroups) { it.groupLabel }
        contentList.mapTo(contentGroups) { it.groupLabel }
    }

    /**
     * The RecyclerViews are looked up by string tags anywhere under this layout. If a tag is
     * missing the field stays null, and later calls on it do nothing.
     */
    private fun findViews() {
        labelView = findViewWithTag<RecyclerView>(context.getString(R.string.coordinator_list_view_tag_label)).apply {
            this?.isNestedScrollingEnabled = false
        }
        contentView = findViewWithTag<RecyclerView>(context.getString(R.string.coordinator_list_view_tag_content)).apply {
            this?.isNestedScrollingEnabled = false
        }
    }

    /**
     * select clears every attached child's selection and then selects only the target, if that
     * target is currently attached. When the label is not found (index -1), the method returns
     * before starting a scroll.
     */
    private fun smoothScrollToItem(
        view: View?,
        scrollList: List<String>,
        scrollview: RecyclerView?,
        linearSmoothScroller: RecyclerView.SmoothScroller,
        select: Boolean = true
    ) {
        val findIndex = scrollList.indexOf(view?.getTag(GROUP_LABEL_TAG_KEY) as String?)
        if (select) {
            clearSelection(scrollview)
            // findViewByPosition looks up the attached child by adapter position.
            scrollview?.layoutManager?.findViewByPosition(findIndex)?.apply { isSelected = true }
        }
        if (findIndex < 0) {
            return
        }
        // The scroller's target must be set before startSmoothScroll. Each click or scroll reuses
        // the same scroller instance for its list.
        linearSmoothScroller.targetPosition = findIndex

        (scrollview?.layoutManager as LinearLayoutManager)
            .startSmoothScroll(linearSmoothScroller)
    }

    private fun clearSelection(viewGroup: ViewGroup?) {
        for (index in 0 until (viewGroup?.childCount ?: 0)) {
            // Only attached children are cleared. Views recycled off screen keep whatever
            // selection state they had.
            viewGroup?.getChildAt(index)?.apply { isSelected = false }
        }
    }

    /**
     * A generic adapter that delegates layout choice, view type and binding to an ItemUiCreator.
     * It holds its own copy of the items.
     */
    class DelegateAdapter<T>(
        private val uiCreator: DelegateAdapter.ItemUiCreator<T>,
        private val itemClickListener: DelegateAdapter.OnItemClickListener?
    ) : RecyclerView.Adapter<DelegateAdapter.ViewHolder<T>>() where T : DelegateAdapter.GroupLabeled {
        private val items: MutableList<T> = mutableListOf()
        private var inflater = LayoutInflater.from(AppContext.getContext())
        private var recyclerView: RecyclerView? = null
        /**
         * Item clicks are routed through the RecyclerView captured in onAttachedToRecyclerView.
         * Before the adapter is attached, clicks are not reported.
         */
        private val clickListener = View.OnClickListener { view ->
            view?.let {
                // The reported position is the view's adapter position.
                recyclerView?.getChildAdapterPosition(it)?.let { index ->
                    itemClickListener?.onItemClick(view, index)
                }
            }
        }

        override fun getItemCount(): Int {
            return items.size
        }

        override fun getItemViewType(position: Int): Int {
            return uiCreator.getViewType(items, position)
        }

        override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
            super.onAttachedToRecyclerView(recyclerView)
            this.recyclerView = recyclerView
        }

        override fun onBindViewHolder(holder: ViewHolder<T>, position: Int) {
            holder.bind(items[position])
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder<T> {
            // getLayoutRes must return a layout for every type that getViewType produces. A null
            // result leaves itemView null, and the ViewHolder's non-null assertion then throws.
            val itemView = uiCreator.getLayoutRes(viewType)?.let {
                inflater.inflate(it, parent, false)
            }
            itemView?.setOnClickListener(clickListener)
            return ViewHolder(itemView, uiCreator)
        }

        class ViewHolder<T>(itemView: View?, var uiCreator: ItemUiCreator<T>?) :
            RecyclerView.ViewHolder(itemView!!)
                where T : GroupLabeled {
            fun bind(data: T) {
                // This tag is what smoothScrollToItem reads to map a view back to its group.
                itemView?.setTag(GROUP_LABEL_TAG_KEY, data.groupLabel)
                uiCreator?.bindItem(data, itemView)
            }
        }

        /**
         * A null list leaves the current items unchanged. Otherwise everything is replaced and
         * fully rebound.
         */
        fun replaceItems(items: List<T>?) {
            if (items != null) {
                this.items.clear()
                this.items.addAll(items)
                notifyDataSetChanged()
            }
        }

        interface ItemUiCreator<T : GroupLabeled> {
            fun getLayoutRes(viewType: Int): Int?

            fun createLayoutManager(): LinearLayoutManager

            fun bindItem(data: T, view: View)

            fun getViewType(items: List<T>, position: Int): Int
        }

        interface OnItemClickListener {
            fun onItemClick(view: View, position: Int)
        }

        interface GroupLabeled {
            val groupLabel: String
        }
    }

    companion object {
        // View tag key under which an item's group label is stored
        private const val GROUP_LABEL_TAG_KEY = 98629247
    }
}
