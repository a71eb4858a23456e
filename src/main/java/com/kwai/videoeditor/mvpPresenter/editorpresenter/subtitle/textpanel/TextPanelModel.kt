/*
 * Holds the shared state and event streams of the subtitle text panel. Five PublishSubjects carry
 * tab selection, tab choices from the upper tab bar, tab actions, text field changes and keyboard
 * events. Each is exposed as a Flowable that keeps only the newest item when a subscriber lags.
 * Subscribers see only events posted after they subscribe. Plain mutable fields hold the panel's
 * enabled flags, the text and the selected index, and callers read and write them directly.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle.textpanel

import com.kwai.videoeditor.models.editors.TextFieldType
import com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle.TextTabPresenter

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.subjects.PublishSubject

class TextPanelModel {

    /**
     * Fed only by notifyTextTabSelected and read through observeTextTabSelected. It is separate
     * from selectTabSubject, which selectTab feeds.
     */
    private val textTabSubject = PublishSubject.create<TextTabPresenter.TabType>() //选择UI， 上方tab
    private val selectTabSubject = PublishSubject.create<TextTabPresenter.TabType>()
    private val tabActionSubject = PublishSubject.create<TabAction>()
    private val textChangedSubject = PublishSubject.create<TextFieldType>()
    private val keyBoardSubject = PublishSubject.create<KeyBoardInfo>()
    var textEditable = false

    var fontEnabled = false //字体
    var styleEnabled = false //样式
    var effectEnabled = false //花字
    var animationEnabled = false //动画
    var templateEnabled = false //模版
    var layoutEnabled = false
    var spacingEnabled = false
    var alignEnabled = false
    var shadowEnabled = false
    var outlineEnabled = false
    var lockedEnabled = false

    /**
     * Stays Unknown until selectTab or notifyTextTabSelected is called. Both of them set it, each
     * before emitting on its own stream.
     */
    var selectedTab = TextTabPresenter.TabType.Unknown
        private set

    var boldEnabled = false
    var italicEnabled = false

    var text: String = ""
    /**
     * Starts at -1. Nothing in this class changes it.
     */
    var selectedIndex = -1

    fun selectTab(tabType: TextTabPresenter.TabType) {
        selectedTab = tabType
        selectTabSubject.onNext(tabType)
    }

    fun notifyTextTabSelected(tabType: TextTabPresenter.TabType) {
        selectedTab = tabType
        textTabSubject.onNext(tabType)
    }

    /**
     * With LATEST, a slow subscriber misses the items in between and receives only the most recent
     * tab.
     */
    fun observeTextTabSelected(): Flowable<TextTabPresenter.TabType> = textTabSubject.toFlowable(BackpressureStrategy.LATEST)

    fun observeTabAction(): Flowable<TabAction> = tabActionSubject.toFlowable(BackpressureStrategy.LATEST)

    /**
     * Returns the same stream as observeTabAction.
     */
    fun tabActions(): Flowable<TabAction> = observeTabAction()

    fun observeSelectTab(): Flowable<TextTabPresenter.TabType> = selectTabSubject.toFlowable(BackpressureStrategy.LATEST)

    fun observeTextChanged(): Flowable<TextFieldType> = textChangedSubject.toFlowable(BackpressureStrategy.LATEST)

    fun observeKeyBoardShow(): Flowable<KeyBoardInfo> = keyBoardSubject.toFlowable(BackpressureStrategy.LATEST)

    fun postTabAction(action: TabAction) {
        tabActionSubject.onNext(action)
    }

    fun postTextChanged(filed: TextFieldType) {
        textChangedSubject.onNext(filed)
    }

    fun postKeyBoardShow(show: KeyBoardInfo) {
        keyBoardSubject.onNext(show)
    }

    enum class TabAction {
        ApplyTemplate,
        ApplyStyle,
        ApplyFlowerWord
    }

    /**
     * Being a data class, two events are equal when both show and keyBoardHeight match.
     */
    data class KeyBoardInfo(val show: Boolean, val keyBoardHeight: Int)
}
