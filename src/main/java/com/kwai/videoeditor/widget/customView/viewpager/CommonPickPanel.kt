/*
 * Hosts a tabbed, paged picker: a ViewPager whose pages come from CommonViewPagerAdapter, a
 * TabLayout linked to it, a clear button, a divider and a spinning loading icon. Construction
 * inflates the layout and applies the XML attributes, but nothing is paged until setPageData
 * stores the listener and display flags, installs the adapter and then builds custom tab views
 * from the same list. Page swipes reach the listener through onPageChanged once a scroll settles.
 * Tab selection recolours titles and recomputes the dot shown under each tab. The listener also
 * answers selection queries and is cleared when the view detaches.
 */
package com.kwai.videoeditor.widget.customView.viewpager

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.tabs.TabLayout
import com.kwai.videoeditor.R
import android.content.Context
import unnamed.DeviceIdProvider
import unnamed.Logger2
import unnamed.PageDataSetter
import unnamed.PickPageFactory
import unnamed.PickPanelListener
import unnamed.PickTabItem
import unnamed.ResourceItem
import unnamed.dotVisibilityOf
import unnamed.emptyItemList
import unnamed.sCoverRoundRadius
import unnamed.visibilityOf

class CommonPickPanel<T : ResourceItem, CT : PickTabItem<T>, VH : PickPageFactory<T, CT>> @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0) : RelativeLayout(context, attributeSet, defStyle), PageDataSetter<T, CT, VH> {

    /**
     * Set by setPageData; while it is false, onDetachedFromWindow skips all cleanup.
     */
    private var isDataSet: Boolean = false

    private lateinit var rootView: ViewGroup

    private lateinit var pager: NoScrollViewPager

    private lateinit var clearButton: View

    private lateinit var tabLayout: TabLayout

    private var divider: View? = null

    private lateinit var contentLayout: View

    /**
     * Built lazily on the first setLoading(true) together with loadingIcon; both stay null until
     * then, so setLoading(false) before that does nothing.
     */
    private var loadingAnimator: ObjectAnimator? = null

    private var loadingIcon: ImageView? = null

    /**
     * Supplied by setPageData; until then selection queries return null or an empty list and page
     * changes go unreported.
     */
    private var listener: PickPanelListener<T, CT, VH>? = null

    private var clearBtnVisible = false

    private var groupDotEnabled = false

    private var hideDots = false

    /**
     * Last page reported to onPageChanged by the scroll listener; -1 means none yet, which
     * setTabData treats as no selected tab.
     */
    private var currentTab = -1

    private var dotsEnabled = true

    private var tabsEnabled = true

    private var selectedTextColor: Int = Color.WHITE

    private var unselectedTextColor: Int = Color.WHITE

    /**
     * Int.MIN_VALUE marks an unset start padding; any other attribute value is applied in
     * applyAttributes.
     */
    private var tabPaddingStart: Int = Int.MIN_VALUE

    /**
     * Zero keeps the layout's tab height; a positive pixel value also resizes the clear button.
     */
    private var tabHeight: Int = 0

    /**
     * Pixel size; zero keeps the text size from the tab layout file.
     */
    private var tabTextSize: Float = 0f

    /**
     * Copy of the last list given to setPageData.
     */
    private val items: ArrayList<CT> = arrayListOf()


    /**
     * Reports a page only when the scroll has settled exactly on it and it differs from the last
     * one reported. For a swipe from page 0 to 1, the offsets run through fractions and end at 0
     * on position 1, which gives a single onPageChanged(1).
     */
    @Suppress("LocalVariableName")
    private val pageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            if (positionOffset == 0F && currentTab != position) {
                currentTab = position
                listener?.onPageChanged(position)
                Logger2.info("PickP-Panel", "onPageScrolled ::: $position $positionOffset $positionOffsetPixels")
            }
        }

        override fun onPageScrollStateChanged(state: Int) {
        }

        override fun onPageSelected(position: Int) {
        }
    }

    /**
     * All three callbacks go to updateTabState, so the tab losing selection is recoloured as well
     * as the one gaining it.
     */
    private val tabSelectedListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab) {
            updateTabState(tab)
        }

        override fun onTabUnselected(tab: TabLayout.Tab) {
            updateTabState(tab)
        }

        override fun onTabReselected(tab: TabLayout.Tab) {
            updateTabState(tab)
        }
    }


    override val viewPager: ViewPager
        get() {
            return pager
        }

    override fun addOnPageChangeListener(listener: ViewPager.OnPageChangeListener) {
        pager.addOnPageChangeListener(listener)
    }

    override fun removeOnPageChangeListener(listener: ViewPager.OnPageChangeListener) {
        pager.removeOnPageChangeListener(listener)
    }

    /**
     * Views are looked up before applyAttributes runs, because it writes padding, heights and
     * visibility into them.
     */
    init {
        rootView = LayoutInflater.from(context).inflate(R.layout.common_pick_viewpager_layout, this, true) as ViewGroup
        pager = rootView.findViewById(R.id.common_pick_viewpager_layout)
        clearButton = rootView.findViewById(R.id.clear_btn)
        tabLayout = rootView.findViewById(R.id.common_pick_tab_layout)
        divider = rootView.findViewById(R.id.divider)
        contentLayout = rootView.findViewById(R.id.content_layout)
        pager.addOnPageChangeListener(pageChangeListener)
        applyAttributes(attributeSet)
    }

    /**
     * Cleanup runs only after setPageData. The page listener is added only in init, so once it is
     * removed here a re-attached panel no longer forwards page changes.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (!isDataSet) return
        listener?.clear()
        pager.removeOnPageChangeListener(pageChangeListener)
        System.gc()
    }

    fun setClearBtnClickListener(listener: OnClickListener) {
        clearButton.setOnClickListener { listener.onClick(it) }
    }

    @SuppressLint("InflateParams")
    private fun setTabData(data: List<CT>?) {
        // A null list logs an error and leaves the tabs untouched.
        if (data == null) {
            Logger2.error("PickP-Panel", "setTabData failed data is null ")
            return
        }
        // setupWithViewPager builds one tab per adapter page from the page titles, so the adapter
        // must already be installed. The loop below then swaps in custom views for those tabs.
        tabLayout.setupWithViewPager(pager)
        tabLayout.addOnTabSelectedListener(tabSelectedListener)
        // An empty list or disabled tabs hides the strip before any custom views are made.
        if (data.isEmpty() || !tabsEnabled) {
            tabLayout.visibility = View.GONE
            return
        }
        var isTextTab: Boolean
        for (index in 0 until data.size) {
            val iconUrl = data[index].iconUrl()
            // A null or empty icon URL selects the text layout; otherwise the tab shows the loaded
            // image.
            isTextTab = iconUrl == null || TextUtils.isEmpty(data[index].iconUrl())
            if (isTextTab) {
                val tabRootView = LayoutInflater.from(context).inflate(R.layout.common_tab_item, null)
                val tabTitle: TextView = tabRootView.findViewById(R.id.tab_title)
                val dot: View = tabRootView.findViewById(R.id.dot)
                val tab = tabLayout.getTabAt(index)
                tabTitle.text = data[index].title()
                if (tabTextSize > 0) {
                    tabTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize)
                }
                // Only the tab matching currentTab starts highlighted. Its dot shows unless
                // hideDots is set or dotsEnabled is cleared. While currentTab is -1, every tab
                // starts unselected.
                if (currentTab == index) {
                    tabTitle.setTextColor(selectedTextColor)
                    dot.visibility = dotVisibilityOf(!hideDots && dotsEnabled)
                } else {
                    tabTitle.setTextColor(unselectedTextColor)
                    dot.visibility = View.INVISIBLE
                }
                // The tab id is kept as the tab's tag.
                tab?.setTag(data[index].tabId())
                tab?.setCustomView(tabRootView)
            } else {
                val tabRootView = LayoutInflater.from(context).inflate(R.layout.common_image_tab_item, null)
                val tabIcon: ImageView = tabRootView.findViewById(R.id.tab_icon)
                val tabRoot: LinearLayout = tabRootView.findViewById(R.id.image_tab_root)
                val dot: View = tabRootView.findViewById(R.id.dot)
                val tab = tabLayout.getTabAt(index)
                // Loads the icon centre-cropped with rounded corners, falling back to the error
                // drawable if loading fails.
                Glide.with(tabIcon).load(data[index].iconUrl())
                        .apply(RequestOptions()
                                .error(R.drawable.sticker_error)
                                .override(tabIcon.width, tabIcon.height)
                                .transform(CenterCrop(), sCoverRoundRadius))
                        .into(tabIcon)
                // Image tabs show selection through the root view's selected state instead of a
                // text colour.
                if (currentTab == index) {
                    tabRoot.apply {
                        isSelected = true
                    }
                    dot.visibility = dotVisibilityOf(!hideDots && dotsEnabled)
                } else {
                    tabRoot.apply {
                        isSelected = false
                    }
                    dot.visibility = View.INVISIBLE
                }
                tab?.setTag(data[index].tabId())
                tab?.setCustomView(tabRootView)
            }


        }
        this.tabLayout.visibility = visibilityOf(tabsEnabled)
    }

    /**
     * Colours the given tab's title by its selected state, then recomputes every tab's dot. Image
     * tabs have no title view, so only their dots change.
     */
    private fun updateTabState(tab: TabLayout.Tab) {
        if (!tabsEnabled) {
            return
        }
        val customView = tab.customView
        customView?.apply {
            val tabTitle = customView.findViewById<TextView>(R.id.tab_title)
            tabTitle?.apply {
                setTextColor(if (tab.isSelected) {
                    selectedTextColor
                } else {
                    unselectedTextColor
                })
            }
        }
        // With hideDots set, dots are left as they are.
        if (hideDots) {
            return
        }
        // Group ids from the listener are matched against tab indices.
        val selectedGroups = listener?.getSelectedGroupIds() ?: null
        for (index in 0..tabLayout.tabCount) {
            tabLayout?.getTabAt(index)?.customView?.let {
                val isSelectedTab = tabLayout.selectedTabPosition == index
                // The elvis operator binds tighter than &&, so a null set of groups counts as not
                // selected, and groupDotEnabled must also be on. Example: with tab 2 unselected,
                // groups {2}, and both groupDotEnabled and dotsEnabled true, tab 2 shows its dot.
                val groupSelected = selectedGroups?.contains(index) ?: false && groupDotEnabled
                val dot = it.findViewById<View>(R.id.dot)
                dot.visibility = dotVisibilityOf((isSelectedTab || groupSelected) && dotsEnabled)
            }
        }
    }

    /**
     * Sets a dot directly, without checking hideDots or dotsEnabled; the next updateTabState may
     * overwrite it.
     */
    override fun setDotVisible(tabIndex: Int, visible: Boolean) {
        tabLayout.getTabAt(tabIndex)?.customView?.let {
            val dot = it.findViewById<View>(R.id.dot)
            dot.visibility = dotVisibilityOf(visible)
        }
    }

    /**
     * Null until setPageData supplies a listener.
     */
    fun getCurrentSelectInfo(): Triple<Int, Int, T>? {
        return listener?.getSelectInfo()
    }

    override fun getCurrentSelectItemList(): List<T> {
        return listener?.getSelectedList() ?: emptyItemList()
    }

    override fun getCurrentPage(): Int {
        return pager.currentItem
    }

    /**
     * JvmName keeps this property's getter from clashing on the JVM with the getCurrentPage()
     * function, which would otherwise have the same signature.
     */
    val currentPage: Int
        @JvmName("currentPageIndex") get() = pager.currentItem

    /** Greys out (and stops taps on) the tab of a page, or gives it back. */
    fun setItemEnabled(tabIndex: Int, enabled: Boolean) {
        // Treats the TabLayout's first child as the strip holding one view per tab, in tab order.
        // A missing strip or an index past its children returns without change.
        val strip = tabLayout.getChildAt(0) as? android.view.ViewGroup ?: return
        val tab = strip.getChildAt(tabIndex) ?: return
        tab.isEnabled = enabled
        tab.alpha = if (enabled) 1f else 0.3f
    }

    /**
     * The listener hears the index first. currentTab is not updated here, so when the smooth
     * scroll settles, the scroll listener may report the same index again.
     */
    override fun setCurrentPage(pageIndex: Int) {
        listener?.onPageChanged(pageIndex)
        pager.setCurrentItem(pageIndex, true)
        tabLayout.getTabAt(pageIndex)?.select()
    }

    private fun applyAttributes(attributeSet: AttributeSet?) {
        // Indices into R.styleable.CommonPickPanel
        val attr = context.obtainStyledAttributes(attributeSet, R.styleable.CommonPickPanel)
        // Defaults apply for any attribute the XML leaves out: the divider is shown and the clear
        // button is hidden.
        val showDivider = attr.getBoolean(R.styleable.CommonPickPanel_pick_panel_2_show_divider, true)
        // Despite the variable name, this value becomes the pager's height, with a default of
        // dpToPx(305f).
        val contentLayoutPadding = attr.getDimension(R.styleable.CommonPickPanel_pick_panel_0_pager_height, DeviceIdProvider.dpToPx(305f).toFloat())
        selectedTextColor = attr.getColor(R.styleable.CommonPickPanel_pick_panel_6_selected_text_color, Color.parseColor("#F8D74A"))
        val dotColor = attr.getColor(R.styleable.CommonPickPanel_pick_panel_4_dot_color, Color.parseColor("#F8D74A"))
        unselectedTextColor = attr.getColor(R.styleable.CommonPickPanel_pick_panel_8_unselected_text_color, Color.parseColor("#4DFFFFFF"))
        tabPaddingStart = attr.getInt(R.styleable.CommonPickPanel_pick_panel_5_tab_padding_start, Int.MIN_VALUE)
        val tabPaddingEnd = attr.getDimension(R.styleable.CommonPickPanel_pick_panel_1_tab_padding_end, 0f)
        tabHeight = attr.getDimension(R.styleable.CommonPickPanel_pick_panel_3_tab_height, 0f).toInt()
        tabTextSize = attr.getDimension(R.styleable.CommonPickPanel_pick_panel_7_tab_text_size, 0f)
        clearBtnVisible = attr.getBoolean(R.styleable.CommonPickPanel_pick_panel_9_clear_button_visible, false)
        if (clearBtnVisible) {
            clearButton.visibility = View.VISIBLE
        } else {
            clearButton.visibility = View.GONE
        }
        // The start padding is written with setPadding, which sets the left side, while the end
        // padding below uses setPaddingRelative.
        if (tabPaddingStart > Int.MIN_VALUE) {
            tabLayout.setPadding(tabPaddingStart, tabLayout.paddingTop, tabLayout.paddingEnd, tabLayout.paddingBottom)
        }
        // Applied only when the styled array holds a value at index 1.
        if (attr.hasValue(1)) {
            tabLayout.setPaddingRelative(tabLayout.paddingStart, tabLayout.paddingTop, tabPaddingEnd.toInt(), tabLayout.paddingBottom)
        }
        // The clear button takes the same height as the tab strip.
        if (tabHeight > 0) {
            val layoutParams = tabLayout.layoutParams as ViewGroup.LayoutParams
            layoutParams.height = tabHeight
            clearButton.layoutParams.height = tabHeight
            tabLayout.layoutParams = layoutParams
        }
        pager.layoutParams.height = contentLayoutPadding.toInt()
        divider?.visibility = visibilityOf(showDivider)
        // Recycling comes last because the TypedArray must not be read after it.
        attr.recycle()
    }

    /**
     * Flags are stored before setTabData because it reads tabsEnabled, hideDots and dotsEnabled.
     * The adapter is installed before it because setupWithViewPager builds tabs from that adapter.
     * Calling this again replaces the adapter and rebuilds the tabs.
     */
    override fun setPageData(data: List<CT>, creator: PickPanelListener<T, CT, VH>, scrollable: Boolean, hideDots: Boolean,
                             groupDotEnabled: Boolean, tabsEnabled: Boolean, dotsEnabled: Boolean) {
        isDataSet = true
        listener = creator
        this.tabsEnabled = tabsEnabled
        this.dotsEnabled = dotsEnabled
        this.hideDots = hideDots
        this.groupDotEnabled = groupDotEnabled
        pager.setScroll(scrollable)
        items.clear()
        items.addAll(data)
        val adapter = CommonViewPagerAdapter(data, creator)
        pager.adapter = adapter
        pager.visibility = View.VISIBLE
        setTabData(data)
        // Finishing the data load stops any loading spinner and reveals the content.
        loadingAnimator?.cancel()
        loadingIcon?.apply {
            this.visibility = View.GONE
        }
        contentLayout.visibility = View.VISIBLE
    }


    /**
     * The icon and animator are created on the first true call and then reused: one full turn per
     * second, repeating until cancelled. False cancels the animation and hides the icon.
     */
    override fun setLoading(isLoading: Boolean) {
        if (isLoading) {
            if (null == loadingIcon) {
                loadingIcon = rootView.findViewById(R.id.loading_icon_view)
                loadingAnimator = ObjectAnimator.ofFloat(loadingIcon!!, "rotation", 0f, 360f).apply {
                    duration = 1000 // 动画执行时间
                    repeatCount = ObjectAnimator.INFINITE
                }
            }
            loadingIcon?.apply {
                this.visibility = View.VISIBLE
            }
            loadingAnimator?.start()
        } else {
            loadingAnimator?.cancel()
            loadingIcon?.apply {
                this.visibility = View.GONE
            }
        }
    }
}
