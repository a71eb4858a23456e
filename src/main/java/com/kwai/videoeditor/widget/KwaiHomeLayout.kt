/*
 * Provides a bottom tab bar that shows one fragment per tab inside a shared container and keeps a
 * red dot on the "profile_fragment" tab. setupTabs builds one view per HomeEntity, stores the
 * entity as that view's tag and sends every click to one shared listener; setCurrentItem takes the
 * same path by simulating a click. The listener hides the previous tab's fragment, adds or shows
 * the clicked tab's fragment by its tab id, notifies TabSwitchListener fragments and the
 * TabChangeListener, then commits. Selecting the profile tab clears a stored flag and recomputes
 * the dot.
 */
package com.kwai.videoeditor.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.kwai.video.ui.FeedbackHelper
import com.kwai.videoeditor.R
import com.kwai.videoeditor.ui.fragment.DiscoveryFlutterFragment
import unnamed.HomeEntity
import unnamed.Logger2
import unnamed.PreferenceStore
import unnamed.TabSwitchListener

class KwaiHomeLayout: LinearLayout {

    private val tabHost:LinearLayout
    private var fragmentManager:FragmentManager? = null
    private val tabViews:MutableList<View> = mutableListOf()
    private var listener:TabChangeListener? = null
    private var selectedTab:View? = null
    //当前显示的Flutter Fragment
    var currentFlutterFragment:DiscoveryFlutterFragment? = null

    /**
     * The tab id doubles as the fragment tag. A missing fragment is created once and added to
     * R.id.main_tab_container, and later clicks only show it. Nothing happens before setupTabs
     * sets fragmentManager.
     */
    private val tabClickListener: View.OnClickListener = View.OnClickListener {

        fragmentManager?.apply {
            val transaction = beginTransaction()
            //需要处理选中的View
            if (selectedTab != null) {
                val selectedTabEntity = selectedTab?.tag as HomeEntity

                val hideFragment = findFragmentByTag(selectedTabEntity.getTabId())

                // A second click on the selected tab only forwards onTabReselected and returns
                // before any commit, so the transaction begun above is dropped.
                if (selectedTab == it) {
                    if (hideFragment is TabSwitchListener) {
                        hideFragment.onTabReselected(selectedTabEntity.getTabId())
                    }

                    return@OnClickListener
                }

                selectedTab?.setSelected(false)
                hideFragment?.apply {
                    transaction.hide(this)
                    if (this is TabSwitchListener) {
                        this.onTabUnselected(selectedTabEntity.getTabId())
                    }
                }
            }

            //显示当前点击的View
            val tabEntity = it.tag as HomeEntity
            var showFragment = findFragmentByTag(tabEntity.getTabId())
            if (showFragment == null) {
                showFragment = tabEntity.createFragment()
                transaction.add(R.id.main_tab_container, showFragment, tabEntity.getTabId()).show(showFragment)
            } else {
                transaction.show(showFragment)
            }

            it.isSelected = true
            if (showFragment is TabSwitchListener) {
                showFragment?.onTabSelected(tabEntity.getTabId())
            }
            listener?.onTabChanged(tabEntity.getTabId())
            // Commits even after state is saved; the switch may then be lost if the activity is
            // restored.
            transaction.commitAllowingStateLoss()

            selectedTab = it

            // Runs after selectedTab is updated, so it checks the newly selected tab.
            clearProfileRedDot(selectedTab)

            // Only set for a DiscoveryFlutterFragment. Switching to another tab keeps the old
            // reference.
            if (showFragment is DiscoveryFlutterFragment) {
                currentFlutterFragment = showFragment
            }
        }
    }

    constructor(context: Context) : this(context, null) {

    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0){

    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        tabHost = LayoutInflater.from(getContext()).inflate(R.layout.main_tab_host_layout, this, true).findViewById<View>(R.id.main_tab_host_linear) as LinearLayout
    }

    /**
     * The index must lie between 0 and the number of tabs minus 1. Out-of-range values are logged
     * and ignored.
     */
    fun setCurrentItem(index:Int) {
        if (index < 0 || index >= tabViews.size) {
            Logger2.error(logTag, "invalidParam")
            return
        }
        tabViews.get(index).callOnClick()
    }

    fun setListener(listener: TabChangeListener) {
        this.listener = listener
    }

    /**
     * Call this once, because a second call appends another set of tab views. A default tab is
     * clicked before it joins tabViews and tabHost. If several tabs are default, each is clicked
     * in turn and the last stays selected.
     */
    fun setupTabs(fragmentManager: FragmentManager, tabList:ArrayList<HomeEntity>) {
        this.fragmentManager = fragmentManager
        for (tab in tabList) {
            val view = createTabView(getContext(), tab.getTitle(), tab.getIconRes())
            view.tag = tab

            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Giving every tab weight 1 hands each one an equal share of the host's space.
            params.weight = 1.0f
            params.gravity = Gravity.CENTER_VERTICAL
            view.layoutParams = params

            view.setOnClickListener(tabClickListener)

            if (tab.isDefaultTab()) {
                view.callOnClick()
            }

            tabViews.add(view)
            tabHost.addView(view)
        }
    }

    private fun createTabView(context: Context, text: String?, icon_res: Int): View {
        val view: View = LayoutInflater.from(context).inflate(R.layout.main_tab_item_layout,null)
        val tabText = view.findViewById<View>(R.id.main_tab_item_text) as TextView
        // The icon goes in the top slot, so it sits above the label. The zeros leave the other
        // sides empty.
        tabText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, icon_res, 0, 0)
        tabText.setText(text)
        return view
    }

    interface TabChangeListener {
        fun onTabChanged(tabId:String)
    }

    /**
     * Profile红点显示逻辑：
     * 1、本地红点标记为true，或FeedbackHelper中“me”的计数大于0时，需要展示。
     * 2、点击底部Tab “Me”时，需要清除本地红点标记。
     *
     * 红点消失逻辑
     * 每次切换Tab结束都需要处理Profile红点的逻辑。
     */
    companion object {
        private var logTag = "KwaiHomeLayout"

        private var redDotKey = "RedDotProfile"

        fun getRedDotKey() : String {
            return redDotKey
        }

    }

    /**
     * 刷新红点标位
     * */
    fun refreshRedDot() {
        // The dot shows if the stored flag is true or the "me" count is above 0. For example, flag
        // false and count 2 gives a visible dot. Only tabs with id "profile_fragment" are updated.
        var isTwinkling:Boolean = PreferenceStore.getInstance().getBoolean(redDotKey, false)
        if (isTwinkling || FeedbackHelper.buildUploadConfig().getRedDotCount("me") > 0) {
            isTwinkling = true
        }

        var tabList = mutableListOf<View>()
        for (view in tabViews) {
            val entity = view.tag as HomeEntity
            if (entity.getTabId() == "profile_fragment") {
                tabList.add(view)
            }
        }

        for (view in tabList) {
            val redDot = view.findViewById<View>(R.id.main_tab_red_dot)
            redDot.visibility = if (isTwinkling) View.VISIBLE else View.GONE
        }
    }

    /**
     * Expects a view tagged with a HomeEntity. Because the count is checked again, the dot can
     * stay visible after the flag is cleared.
     */
    private fun clearProfileRedDot(view: View?) {
        val entity = view?.tag as HomeEntity
        if (entity.getTabId() == "profile_fragment") {
            PreferenceStore.getInstance().putBoolean(redDotKey, false)
            refreshRedDot()
        }
    }


    /**
     * Affects only the first tab whose id matches. An unknown id does nothing. The change is not
     * stored, and refreshRedDot overrides it for the profile tab.
     */
    fun setRedDotVisible(pageId: String, visible: Boolean) {
        var targetView: View? = null
        for (v in tabViews) {
            val tag = v.tag as? HomeEntity
            if (tag?.getTabId() == pageId) {
                targetView = v
                break
            }
        }
        targetView?.findViewById<View>(R.id.main_tab_red_dot)?.visibility =
            if (visible) View.VISIBLE else View.GONE
    }
}
