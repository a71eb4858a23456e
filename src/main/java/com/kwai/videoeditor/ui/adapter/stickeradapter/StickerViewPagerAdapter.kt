/*
 * Builds one ViewPager page per EffectGroup, each holding a grid RecyclerView with a
 * StickerPickAdapter whose item layout and column count depend on the group's first item. Adapters
 * and RecyclerViews are cached by page position in two maps, filled in instantiateItem and cleared
 * in destroyItem. A listener on the pager calls setActivePage once a scroll comes to rest.
 * setActivePage turns off the old page's adapter and stops its animated drawables, then starts
 * those of the new page. Picks from every page go through one shared listener, which moves the
 * selection, records where to scroll back to and forwards the pick to the outer listener.
 */
package com.kwai.videoeditor.ui.adapter.stickeradapter

import android.annotation.SuppressLint
import android.graphics.drawable.Animatable
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.kwai.videoeditor.R
import unnamed.AutoAdapteSizeItem
import unnamed.EffectGroup
import unnamed.EffectItem
import unnamed.NoAnimationItem
import unnamed.StickerGroup
import unnamed.StickerPickListener
import unnamed.StickerReporter

class StickerViewPagerAdapter(pager: ViewPager?, private val listener: StickerPickListener?, list: ArrayList<EffectGroup>) : PagerAdapter() {

    private val groups = ArrayList<EffectGroup>()
    /**
     * Position last passed to setPrimaryItem. getItemPosition keeps only the page tagged with it,
     * and a pick copies it into targetPosition.
     */
    private var primaryPosition = -1
    /**
     * targetPosition is the page of the last pick and scrollPosition is the item picked there.
     * Only a rebuild of that page uses scrollPosition.
     */
    private var targetPosition = -1
    private var scrollPosition = -1
    /**
     * A value of -1 means no page has been activated yet, so setActivePage has nothing to turn
     * off.
     */
    private var activePosition = -1
    /**
     * Applied to each RecyclerView when its page is built, with null counting as 0. A later change
     * does not reach pages already built.
     */
    var paddingTop: Int? = null
    var paddingBottom: Int? = null
    var selectedBean: EffectItem? = null

    /**
     * Keyed by page position, like recyclerViews.
     */
    @SuppressLint("UseSparseArrays")
    private val stickerAdapters = HashMap<Int, StickerPickAdapter>()

    private val recyclerViews = HashMap<Int, RecyclerView>()

    /**
     * Every page's adapter shares this listener. It clears the flag on the previous selection
     * (skipped when there is none) and marks the new item.
     */
    private val stickerPickListener = object : StickerPickListener {
        override fun onPick(position: Int, materialBean: EffectItem, holder: StickerPickAdapter.StickerViewHolder) {
            selectedBean?.isSelected = false
            selectedBean = materialBean
            materialBean.isSelected = true
            // Records the current primary page, not the page of the adapter that raised the pick.
            targetPosition = primaryPosition
            scrollPosition = position
            listener?.onPick(position, materialBean, holder)
        }
    }

    init {
        pager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // An offset of 0 means the pager rests exactly on position, so frames in the
                // middle of a swipe are ignored. Repeated calls for the same page return early in
                // setActivePage.
                if (positionOffset == 0f) {
                    setActivePage(position)
                }
            }

            override fun onPageSelected(position: Int) {

            }
        })
        // The items of list are copied into groups, so later changes to the passed list are not
        // seen.
        groups.clear()
        groups.addAll(list)
    }

    /**
     * instantiateItem returns the page view itself as the key object.
     */
    override fun isViewFromObject(view: View, other: Any) = view == other

    /**
     * Only the view tagged with the primary position stays in place. Every other page, and the
     * untagged empty tips view, reports POSITION_NONE, so the pager destroys and rebuilds it.
     */
    override fun getItemPosition(obj: Any): Int {
        val view = obj as View

        if (view.tag == null) {
            return POSITION_NONE
        } else if (primaryPosition == view.tag as Int) {
            return POSITION_UNCHANGED
        }

        return POSITION_NONE
    }

    /**
     * Empties the page's adapter and drops both cache entries, so the next instantiateItem for
     * this position creates a new adapter.
     */
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        stickerAdapters[position]?.setData(ArrayList())
        stickerAdapters.remove(position)
        recyclerViews.remove(position)
        container.removeView(obj as View)
    }

    override fun getCount(): Int {
        return groups.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // Returns null when there are no groups.
        return if (groups.isNotEmpty()) {
            groups[position].name
        } else {
            null
        }
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        primaryPosition = position
        super.setPrimaryItem(container, position, obj)
    }

    /**
     * Example, moving from page 1 to page 2: page 1's adapter gets setPageActive(false) and its
     * animations stop, then page 2 is activated. A second call with 2 does nothing. For a page not
     * yet cached, the lookups give null and nothing is started, yet activePosition still becomes
     * page.
     */
    fun setActivePage(page: Int) {
        if (activePosition == page) {
            return
        }
        if (activePosition != -1) {
            stickerAdapters[activePosition]?.setPageActive(false)
            setGifAnimating(false, recyclerViews[activePosition])
        }
        stickerAdapters[page]?.setPageActive(true)
        setGifAnimating(true, recyclerViews[page])
        activePosition = page
    }

    /**
     * Inflates the page, sets up its grid, attaches a cached or new adapter with the group's items
     * and returns the view used as the key object.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {

        var layoutId: Int
        // By default the page uses magic_face_item with 4 columns.
        var layoutManagerColumn = 4
        layoutId = R.layout.magic_face_item
        // The first item of this page's group, if non-empty, decides the item layout and column count
        groups[position].let {
            if (!it.items.isNullOrEmpty()) {
                val bean = it.items!!.first()
                // Only the three custom types switch to sticker_item, and they keep 4 columns.
                if (bean is StickerAdapterListBean) {
                    val type = bean.type
                    if (type == "sticker_type_custom_gif" ||
                            type == "sticker_type_custom_photo" ||
                            type == "sticker_type_custom_video") {
                        layoutId = R.layout.sticker_item
                    }
                } else if (bean is AutoAdapteSizeItem) {
                    layoutManagerColumn = 3
                    layoutId = R.layout.auto_adapte_size_sticker_item

                } else if (bean is NoAnimationItem) {
                    layoutId = R.layout.sticker_item
                }
            }
        }
        // This check runs after the first-item rules and overrides them. A static emoji group gets
        // 7 columns with the auto-adapt layout.
        if (isStaticEmojiList(groups[position].items)) {
            layoutManagerColumn = 7
            layoutId = R.layout.auto_adapte_size_sticker_item
        }

        val layout = View.inflate(container.context, R.layout.select_sticker_layout, null)
        // getItemPosition compares this tag with primaryPosition.
        layout.tag = position
        container.addView(layout)
        val recycleView = layout.findViewById<RecyclerView>(R.id.sticker_recyclerview)
        recycleView.setPadding(0, paddingTop ?: 0, 0, paddingBottom ?: 0)
        val layoutManager = GridLayoutManager(container.context, layoutManagerColumn)
        recycleView.layoutManager = layoutManager
        recycleView.itemAnimator = null
        // The last picked item is used only when the page of the last pick is rebuilt. Every other
        // page gets -1.
        val selectedPosition = (if (position == targetPosition) scrollPosition else -1)
        recycleView.scrollToPosition(selectedPosition)

        recyclerViews[position] = recycleView

        // An adapter already in the cache keeps its first selectedPosition and layoutId, and only
        // its data is refreshed below.
        if (stickerAdapters[position] == null) {
            stickerAdapters[position] = StickerPickAdapter(container.context, stickerPickListener, selectedPosition, layoutId)
        }

        recycleView.adapter = stickerAdapters[position]

        val list = groups[position].items
        stickerAdapters[position]!!.setData(list)

        // The no-use-record view is toggled only on page 0, and it is shown when that group has no
        // items.
        if (position == 0) {
            val emptyView = layout.findViewById<View>(R.id.no_use_record_layout)
            emptyView.visibility = if (!groups[position].items.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        // An empty group named after any of the three custom tabs is reported each time its page
        // is built, using StickerReporter.tabIndex of the name.
        if (groups[position].items.isNullOrEmpty() && (groups[position].name == StickerGroup.firstCustomTabName || groups[position].name == StickerGroup.secondCustomTabName || groups[position].name == StickerGroup.thirdCustomTabName)) {
            val groupNamae = groups[position].name
            if (groupNamae != null) {
                val displayName = StickerReporter.tabIndex(groupNamae)
                StickerReporter.reportEmptyTab(displayName)
            }
        }
        // An empty first custom tab returns the tips view in place of layout. layout is removed from
        // the container but stays in the caches, and the tips view has no tag.
        if (groups[position].items.isNullOrEmpty() && groups[position].name == StickerGroup.firstCustomTabName) {
            container.removeView(layout)
            val emptyLayout = View.inflate(container.context, R.layout.gif_empty_tips, null)
            container.addView(emptyLayout)
            return emptyLayout
        }

        return layout
    }


    /**
     * Only the first item is checked. A null or empty list gives false.
     */
    fun isStaticEmojiList(list: List<EffectItem>?): Boolean {
        if(list != null && list.isNotEmpty()){
            val bean = list[0]
            if(bean is StickerAdapterListBean && bean.type == "sticker_type_static_emoji"){
                return true
            }
        }
        return false
    }



    /**
     * Visits every adapter position, but findViewHolderForAdapterPosition finds only holders that
     * are currently laid out. A running animation is stopped only if isRunning, while start is
     * called every time. A null RecyclerView or adapter does nothing.
     */
    fun setGifAnimating(isAnim: Boolean, recyclerView: RecyclerView?) {
        if (recyclerView != null && recyclerView.adapter != null) {
            val childrenCount = recyclerView.adapter!!.itemCount
            for (i in 0 until childrenCount) {
                val holder = recyclerView.findViewHolderForAdapterPosition(i)
                if (holder != null && holder is StickerPickAdapter.StickerViewHolder) {
                    if (holder.imageView.drawable is Animatable) {
                        val anim = holder.imageView.drawable as Animatable
                        if (isAnim) {
                            anim.start()
                        } else {
                            if (anim.isRunning) {
                                anim.stop()
                            }
                        }
                    }
                }
            }
        }
    }
}
