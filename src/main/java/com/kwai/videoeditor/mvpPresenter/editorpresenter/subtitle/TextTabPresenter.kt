/*
 * Fills a tab strip with five text-panel tabs and keeps the panel's layouts in step with the
 * selected tab. A tap gives an index, which is mapped through `tabs` to a TabType and sent to the
 * TextPanelModel. The model's selected-tab stream then drives `showTab`. `showTab` shows one
 * layout, hides the rest, and reports the tab back to the model.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle

import android.view.View
import com.google.android.material.tabs.TabLayout
import com.kwai.videoeditor.R
import com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle.textpanel.TextPanelModel
import com.kwai.videoeditor.widget.tablayout.KyTabLayout
import unnamed.BasePresenter
import unnamed.ExtraInfo
import unnamed.ImageBase

/**
 * The tab strip of the text panel: one tab per layout; the selected tab's layout is shown and the
 * others hidden. Unknown is the keyboard (no layout shown).
 */
class TextTabPresenter : BasePresenter() {
    @JvmField
    var tabLayout: View? = null
    @JvmField
    var templateLayout: View? = null
    @JvmField
    var flowerWordLayout: View? = null
    @JvmField
    var styleLayout: View? = null
    @JvmField
    var animationLayout: View? = null
    @JvmField
    var textBgLayout: View? = null
    @JvmField
    var settingStyleTabLayout: TabLayout? = null

    var extraInfo: ExtraInfo? = null

    private var textPanelModel: TextPanelModel? = null

    /**
     * The list order is the order the tabs are added, so the index from the tap listener looks up
     * the TabType here. Reordering this list moves both the tab and its meaning together.
     */
    private val tabs = listOf(TabType.Template to R.string.all_main_template, TabType.FlowerWord to R.string.flower_text,
        TabType.Style to R.string.all_style, TabType.Animation to R.string.animation, TabType.Background to R.string.text_background)

    override fun onBind() {
        super.onBind()
        // When the extra is missing or null the tabs are still added, but taps do nothing and no
        // layout is ever toggled.
        textPanelModel = extraInfo?.getExtra("text_panel_model") as TextPanelModel?
        (tabLayout as? KyTabLayout)?.let { strip ->
            tabs.forEach { strip.addTab(strip.createTextTab(strip.context.getString(it.second), 14f)) }
            strip.addOnTabSelectListener(object : KyTabLayout.OnTabSelectListener {
                override fun onTabSelected(tab: ImageBase, index: Int, smooth: Boolean) {
                    textPanelModel?.selectTab(tabs[index].first)
                }
            })
        }
        textPanelModel?.let { model ->
            addDisposable(model.observeSelectTab().subscribe { showTab(it) })
            // Applied once on bind so the layouts already match the model's current tab before its
            // stream emits anything.
            showTab(model.selectedTab)
        }
    }

    fun showTab(tab: TabType) {
        // `Unknown` matches none of the five checks, so every layout is hidden.
        templateLayout?.visibility = if (tab == TabType.Template) View.VISIBLE else View.GONE
        flowerWordLayout?.visibility = if (tab == TabType.FlowerWord) View.VISIBLE else View.GONE
        styleLayout?.visibility = if (tab == TabType.Style) View.VISIBLE else View.GONE
        animationLayout?.visibility = if (tab == TabType.Animation) View.VISIBLE else View.GONE
        textBgLayout?.visibility = if (tab == TabType.Background) View.VISIBLE else View.GONE
        textPanelModel?.notifyTextTabSelected(tab)
    }

    enum class TabType {
        Unknown,
        Template,
        FlowerWord,
        Style,
        Animation,
        Background
    }
}
