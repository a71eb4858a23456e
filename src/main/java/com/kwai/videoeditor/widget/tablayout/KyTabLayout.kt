/*
 * A horizontally scrolling tab bar whose vertical container stacks a weighted strip of tabs above
 * a 2dp row holding the indicator. Each tab is wrapped in an inflated item view, and the tabs list
 * and the strip's children must stay aligned by index. A click, selectTabAt, or a page change on a
 * bound ViewPager all lead to selectTab. selectTab notifies listeners and moves the pager. In
 * Slider mode it also slides the indicator after layout and colours text tabs; in Highlight mode
 * it only colours text tabs, giving the selected one the config color.
 */
package com.kwai.videoeditor.widget.tablayout

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.viewpager.widget.ViewPager
import com.kwai.videoeditor.libwidget.R
import unnamed.DensityUtils
import unnamed.ImageBase
import unnamed.IndicatorView
import unnamed.PixelUtils
import unnamed.TextTab

class KyTabLayout(context: Context, attrs: AttributeSet?, defStyleAttr: Int): HorizontalScrollView(context, attrs, defStyleAttr) {
    companion object {}

    constructor(context: Context): this(context, null, 0)
    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)

    private var viewPager: ViewPager? = null
    private val container = LinearLayout(context)
    private val tabStrip = LinearLayout(context)
    private val indicatorContainer = FrameLayout(context)
    private val indicator = IndicatorView(context)
    private val tabs = mutableListOf<ImageBase>()
    /**
     * Starting width in pixels, used until setIndicatorConfig replaces the indicator's layout
     * params.
     */
    private var indicatorWidth: Int = 20
    /**
     * -1 means nothing is selected. onPageSelected compares against it, and updateIndicator uses
     * it as the strip child index.
     */
    private var selectedIndex = -1
    private var tabSelectListeners = mutableListOf<OnTabSelectListener>()
    /**
     * Only animatedFraction is read, so this animator acts as a timer running from 0 to 1 over the
     * default duration.
     */
    private val indicatorAnimator = ValueAnimator.ofFloat(1f)

    init {
        container.orientation = LinearLayout.VERTICAL
        tabStrip.orientation = LinearLayout.HORIZONTAL
        // Kept hidden until the first updateIndicator call gives it a margin, and that call always
        // jumps rather than animates.
        indicator.view.visibility = View.INVISIBLE

        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT)
        // A weight of 1 gives the tab strip all the height left above the fixed 2dp indicator row.
        params.weight = 1f
        container.addView(tabStrip, params)

        val indicatorParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, 2f))
        container.addView(indicatorContainer, indicatorParams)

        val containerParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
        // Stretches the container to the scroll view's width, so weighted tabs can fill a bar
        // wider than their content.
        isFillViewport = true
        addView(container, containerParams)

        val indicatorParent_params = FrameLayout.LayoutParams(indicatorWidth,
                ViewGroup.LayoutParams.MATCH_PARENT)
        indicator.view.setBackgroundColor(Color.BLUE)
        indicatorContainer.addView(indicator.view, indicatorParent_params)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        val viewWidth = width
    }

    fun addOnTabSelectListener(listener: OnTabSelectListener){
        tabSelectListeners.add(listener)
    }

    fun removeOnTabSelectListener(listener: OnTabSelectListener){
        tabSelectListeners.remove(listener)
    }

    /**
     * The new params are FrameLayout.LayoutParams, which satisfy the MarginLayoutParams cast in
     * updateIndicator. After Highlight mode the view is GONE, so a later Slider selection jumps
     * once before it can animate.
     */
    fun setIndicatorConfig(config: IndicatorConfig){
        val params = FrameLayout.LayoutParams(config.width, config.height)
        if (config.type == IndicatorConfig.IndicatorType.Slider) {
            indicator.view.layoutParams = params
            indicator.view.setBackgroundResource(config.backgroundRes)
            indicator.view.invalidate()
        }else{
            indicator.view.visibility = View.GONE
        }

        indicator.config = config
    }

    /**
     * The click listener is placed on the inner content view and captures the given index. The
     * tab's onAdded is not called here.
     */
    fun replaceTab(tab: ImageBase, index: Int){
        tabs[index] = tab
        val container = tabStrip.getChildAt(index)
                .findViewById<RelativeLayout>(R.id.tab_item_content)
        if (container != null) {
            container.removeAllViews()
            container.addView(tab.view, tab.layoutParams)
            container.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    selectTab(tab, index)
                }
            })
        }
        requestLayout()
    }

    fun addTab(tab: ImageBase) {
        insertTab(tab, tabs.size)
    }

    /**
     * The item is inflated without a parent, so its params come from itemParams. The click
     * listener keeps the position passed at insert time.
     */
    fun insertTab(tab: ImageBase, position: Int){
        val tabContainer = LayoutInflater.from(context).inflate(R.layout.item_tab_layout, null)
        val container = tabContainer.findViewById<RelativeLayout>(R.id.tab_item_content)
        container.addView(tab.view, tab.layoutParams)
        tabs.add(position, tab)
        tabContainer.setOnClickListener {
            selectTab(tab, position)
        }

        val itemParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT)
        // A weight of 0 keeps the tab at wrap_content. A non-zero weight shares the leftover strip
        // width, so two tabs of weight 1 split it evenly.
        if (tab.weight != 0f){
            itemParams.weight = tab.weight
        }
        tabStrip.addView(tabContainer, position, itemParams)
        tab.onAdded()
    }

    fun selectTabAt(index: Int){
        // Passes smooth=false, so listeners are told not to animate and the indicator jumps
        // straight to the tab.
        selectTab(tabs[index], index, false)
    }

    fun getTab(index: Int): ImageBase?{
        val size = tabs.size
        // For an empty list the range 0..-1 is empty, so any index returns null.
        if (index in 0..(size - 1)) {
            return tabs[index]
        }else{
            return null
        }
    }

    fun removeAllTabs(){
        tabStrip.removeAllViews()
        tabs.clear()
        requestLayout()
    }

    fun bindViewPager(viewPager: ViewPager){
        this.viewPager = viewPager
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // selectTab stores selectedIndex before calling setCurrentItem, so the callback
                // that setCurrentItem triggers finds the same index and does not select again.
                // tabs[position] expects one tab per page.
                if (position != selectedIndex) {
                    val tab = tabs[position]
                    selectTab(tab, position)
                }
            }

        })
    }

    /**
     * Listeners hear about the change before the pager moves. The pager always scrolls smoothly,
     * whatever the smooth flag says.
     */
    fun selectTab(tab: ImageBase, index: Int, smooth: Boolean = true){
        selectedIndex = index
        tabSelectListeners.forEach {
            it.onTabSelected(tab, index, smooth)
        }

        val selectedTab = tabs[index]
        viewPager?.setCurrentItem(index, true)

        if (indicator.config.type == IndicatorConfig.IndicatorType.Slider){
            // Extra tabs leave the indicator where it is. The update is posted so that it runs
            // after pending layout, when the child's edges have been measured.
            if (selectedTab.type != TabType.Extra) {
                post(object : Runnable {
                    override fun run() {
                        updateIndicator(smooth)
                    }
                })
            }

            tabs.forEach {
                if (it.type == TabType.Text){
                    // Any tab of type Text is assumed to be a TextTab.
                    val ltab = it as TextTab
                    if (it == selectedTab){
                        ltab.textView.setTextColor(ltab.selectedColor)
                    }else{
                        ltab.textView.setTextColor(ltab.normalColor)
                    }
                }
            }
        }else{
            // In Highlight mode the selected text tab takes the config color, and the other text
            // tabs take their own selectedColor.
            tabs.forEach {
                if (it.type == TabType.Text){
                    val ltab = it as TextTab
                    if (it == selectedTab){
                        ltab.textView.setTextColor(indicator.config.color)
                    }else{
                        ltab.textView.setTextColor(ltab.selectedColor)
                    }
                }
            }
        }
    }

    private fun updateIndicator(smooth: Boolean){
        val params = indicator.view.layoutParams as ViewGroup.MarginLayoutParams
        val currentLPadding = params.marginStart
        val targetTab = tabStrip.getChildAt(selectedIndex)
        // The target margin is derived from the child's left and right edges and the indicator
        // width through PixelUtils.toInt. scrollX is how far the margin has to travel.
        val targetLPadding = PixelUtils.toInt(targetTab.left + targetTab.right) - PixelUtils.toInt(indicator.view.width)
        //滑动距离
        val scrollX = targetLPadding - currentLPadding
        //目标padding不存在于当前可见范围内，则滑动至目标位置
        if (targetLPadding < left || targetLPadding > right){
            // The bar is scrolled by the same distance the indicator moves, but only when the
            // target falls outside this view's left to right bounds.
            smoothScrollBy(scrollX, 0)
        }

        if (smooth && indicator.view.visibility == View.VISIBLE) {
            // Clearing old listeners keeps repeated selections from stacking update callbacks on
            // the shared animator.
            indicatorAnimator.removeAllUpdateListeners()
            indicatorAnimator.removeAllListeners()
            indicatorAnimator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener{
                override fun onAnimationUpdate(animation: ValueAnimator?) {
                    // With a starting margin of 0 and scrollX of 200, a fraction of 0.5 gives a
                    // margin of 100.
                    val value = currentLPadding + animation!!.animatedFraction * scrollX
                    params.setMargins(value.toInt(), 0, 0, 0)
                    indicator.view.requestLayout()
                }

            })
            indicatorAnimator.start()
        }else{
            params.setMargins(targetLPadding, 0, 0, 0)
            indicator.view.requestLayout()
        }
        indicator.view.visibility = View.VISIBLE
    }

    /**
     * Only builds the tab; it must still be added with addTab or insertTab.
     */
    fun createTextTab(text: String, size: Float, width: Int = LinearLayout.LayoutParams.WRAP_CONTENT,
                      height: Int = LinearLayout.LayoutParams.WRAP_CONTENT): TextTab{
        return TextTab.Builder(context)
                .width(width)
                .height(height)
                .text(text)
                .textSize(size)
                .build()
    }

    interface OnTabSelectListener{
        fun onTabSelected(tab: ImageBase, index: Int, smooth: Boolean)
    }
}
