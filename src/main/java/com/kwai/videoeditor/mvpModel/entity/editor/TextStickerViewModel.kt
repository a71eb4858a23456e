/*
 * Holds the shared state of the text and subtitle screens. Values that a late observer still needs
 * are kept in LiveData, which gives the latest value to a new observer. One-off signals go through
 * PublishSubjects, which reach only subscribers that are already attached. Private holders are
 * handed out only as LiveData or Observable, so only this class writes to them. A few plain fields
 * hold dialog choices and notify no one when they change.
 */
package com.kwai.videoeditor.mvpModel.entity.editor

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import unnamed.TextTrackItem

/** Shared state of the editor's text and subtitle screens. */
class TextStickerViewModel : ViewModel() {
    /**
     * These stay private, and their getters return read-only LiveData, so outside code cannot set
     * them.
     */
    private val subtitleActionData = MutableLiveData<SubtitleActionInfo>()
    private val subtitleOpenInfoData = MutableLiveData<SubtitleOpenInfo>()
    private val batchSelectIds = MutableLiveData<List<Long>>()
    private val subtitleListItemSelect = MutableLiveData<Long>()
    /**
     * A subscriber that attaches after an emission misses it, because nothing is replayed.
     */
    private val showMainPanel = PublishSubject.create<Boolean>()
    private val pausePanel = PublishSubject.create<Boolean>()
    private val subtitleStickerAssetList = PublishSubject.create<List<TextTrackItem>>()
    private val textButtonsShowInfoSubject = PublishSubject.create<List<ButtonShowInfo>>()

    val currentEditSubtitleId = MutableLiveData<Long>()
    val subtitleListPanelState = MutableLiveData<Boolean>()
    val scrollPreview = MutableLiveData<ScrollerData>()
    val inputLocationY = MutableLiveData<Int>()

    /** The auto subtitle source bits (AutoSubtitleTypeBits) chosen in the auto subtitle dialog. */
    var autoSubtitleTypew = 0
    /**
     * These are plain fields, so a change notifies nobody; readers see the new value only when
     * they next read it.
     */
    var clearEditedText = false
    var exportTraditionalChinese = false
    var startDistinguish = false

    /** The last text action; setting it tells the observers of getSubtitleAction(). */
    var subtitleAction: SubtitleActionInfo?
        @JvmName("currentSubtitleAction") get() = subtitleActionData.value
        /**
         * The JvmNames keep this property's Java accessors from clashing with getSubtitleAction(),
         * which returns the LiveData, and with setSubtitleAction(info) below.
         */
        @JvmName("updateSubtitleAction") set(value) {
            subtitleActionData.value = value
        }

    fun getSubtitleAction(): LiveData<SubtitleActionInfo> = subtitleActionData

    fun setSubtitleAction(info: SubtitleActionInfo) {
        // This goes through the property setter, so it writes the same LiveData and must run on
        // the main thread.
        subtitleAction = info
    }

    fun subtitleOpenInfo(info: SubtitleOpenInfo) {
        subtitleOpenInfoData.value = info
    }

    fun getSubtitleOpenInfo(): LiveData<SubtitleOpenInfo> = subtitleOpenInfoData

    fun setBatchSelectIds(ids: List<Long>) {
        batchSelectIds.value = ids
    }

    fun getBatchSelectIds(): LiveData<List<Long>> = batchSelectIds

    fun setSubtitleListPanelState(show: Boolean) {
        subtitleListPanelState.value = show
    }

    fun setCurrentEditSubtitleId(id: Long) {
        currentEditSubtitleId.value = id
    }

    fun setInputLocationY(y: Int) {
        inputLocationY.value = y
    }

    fun setScrollPreview(data: ScrollerData) {
        scrollPreview.value = data
    }

    fun setSubtitleListItemSelect(id: Long) {
        subtitleListItemSelect.value = id
    }

    fun getSubtitleListItemSelect(): LiveData<Long> = subtitleListItemSelect

    fun setShowMainPanel(show: Boolean) {
        showMainPanel.onNext(show)
    }

    /**
     * Returned as an Observable, so callers can subscribe but cannot emit.
     */
    fun getShowMainPanel(): Observable<Boolean> = showMainPanel

    fun setPausePanel(pause: Boolean) {
        pausePanel.onNext(pause)
    }

    fun getPausePanel(): Observable<Boolean> = pausePanel

    fun setSubtitleStickerAssetList(assets: List<TextTrackItem>) {
        subtitleStickerAssetList.onNext(assets)
    }

    fun getSubtitleStickerAssetList(): Observable<List<TextTrackItem>> = subtitleStickerAssetList

    /** Which buttons the selected text's operation frame shows. */
    val textButtonsShowInfo: Observable<List<ButtonShowInfo>>
        get() = textButtonsShowInfoSubject

    fun setTextButtonsShowInfo(info: List<ButtonShowInfo>) {
        // If there are no subscribers, the emitted list is dropped.
        textButtonsShowInfoSubject.onNext(info)
    }
}
