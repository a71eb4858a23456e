/*
 * Runs a dialog that converts subtitle text between simplified and traditional Chinese through a
 * remote service. onBind reads the sticker id from extraInfo and, only when it is present,
 * registers the back handler and button listeners, loads the two type names, and builds the type
 * list and the apply-to-all toggle. Picking a row sets conversionType. Tapping start sends the
 * text of either every text track or the bound one, maps the reply back to track ids, applies it
 * to videoEditor, reports analytics and closes editorDialog. onUnbind disposes pending requests
 * and unregisters the back listener.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle

import android.graphics.Rect
import android.util.Pair
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import com.kwai.videoeditor.R
import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.mvpModel.entity.ConversionTextRequestData
import com.kwai.videoeditor.mvpModel.entity.ConversionTextResultData
import com.kwai.videoeditor.ui.adapter.SubtitleConversionTypeAdapter
import kotlin.jvm.Volatile
import unnamed.AndroidSchedulers
import unnamed.AnalyticsParams
import unnamed.Analytics
import unnamed.BackPressListener
import unnamed.BackStepTipHelper
import unnamed.BasePresenter
import unnamed.ClickFilter
import unnamed.CompositeDisposable
import unnamed.Consumer
import unnamed.ErrorReporter
import unnamed.ExtraInfo
import unnamed.EditorDialog
import unnamed.IoScheduler
import unnamed.LoadingDialog
import unnamed.LogUtils
import unnamed.RetrofitManager
import unnamed.TextConversionApplier
import unnamed.TimelineUtils
import unnamed.ToastUtils
import unnamed.TypeSelectListener
import unnamed.VideoEditorApplication

/**
 * 字幕简繁体转换弹窗
 */
class SubtitleConversionDialogPresenter : BasePresenter(), BackPressListener {
    @BindView(R.id.dialog_title)
    lateinit var dialogTitle: TextView
    @BindView(R.id.text_conversion_type_rv)
    lateinit var subtitleConversionTypeRv: RecyclerView
    @BindView(R.id.text_conversion_start_btn)
    lateinit var startConversionBtn: Button
    @BindView(R.id.text_conversion_cancel_btn)
    lateinit var cancelBtn: Button
    @BindView(R.id.confirm_btn)
    lateinit var confirmBtn: View
    @BindView(R.id.apply_all_text)
    lateinit var applyAllText: TextView
    @BindView(R.id.apply_all_layout)
    lateinit var applyAllLayout: View

    /**
     * Created in initTypeList; it stays null if onBind returned early because no sticker id was
     * given.
     */
    private var typeAdapter: SubtitleConversionTypeAdapter? = null
    /**
     * Id of the text track the dialog was opened for; startConversion and updateApplyAllView look
     * the track up by this value.
     */
    private var stickerId: Long = 0L

    /**
     * Index of the selected row, taken from the adapter callback; 0 is the first name in typeNames
     * (simplified) and TRADITIONAL_CHINESE_TYPE (1) is the second.
     */
    private var conversionType = 0
    lateinit var videoEditor: VideoEditor
    lateinit var extraInfo: ExtraInfo
    lateinit var editorDialog: EditorDialog
    /**
     * Row titles in adapter order, filled once in loadTypeNames before initTypeList hands them to
     * the adapter.
     */
    private val typeNames = arrayListOf<String>()
    /**
     * Holds the in-flight conversion request; it is disposed in onUnbind and cleared when the
     * loading dialog is cancelled.
     */
    private val compositeDisposable = CompositeDisposable()
    lateinit var backPressListeners: MutableList<BackPressListener>
    /**
     * Maps track id to converted text for the last successful reply; it is cleared before each
     * fill, so only that reply is applied.
     */
    private val convertedTexts = hashMapOf<Long, String>()
    @Volatile
    var applyAll = false
    /**
     * The dp_10 dimension truncated to whole pixels, used as the gap under even rows of the type
     * list.
     */
    private val itemSpacing = VideoEditorApplication.getContext().resources.getDimension(R.dimen.dp_10).toInt()
    override fun onBind() {
        super.onBind()
        (extraInfo["sticker_id"] as Long?).let { id ->
            id ?: return

            stickerId = id
            applyAll = true
            bindListeners()
            loadTypeNames()
            setupViews()
        }
    }

    override fun onUnbind() {
        super.onUnbind()
        // Disposing rather than clearing means this presenter cannot send further requests after
        // unbinding.
        compositeDisposable.dispose()
        // Removal is harmless when onBind returned early and never added this listener.
        backPressListeners.remove(this)
    }

    private fun updateApplyAllView() {
        // The toggle row is shown only when the bound track exists; otherwise applyAllLayout keeps
        // its layout-defined visibility.
        if (TimelineUtils.findTextTrack(videoEditor.getTimeLineArgs(), stickerId) != null) {
            val applyAllIcon = activity.resources.getDrawable(R.drawable.icon_text_apply_all_check, activity.theme)
            val unapplyAllIcon = activity.resources.getDrawable(R.drawable.icon_text_apply_all_uncheck, activity.theme)
            // Starts as the checked icon, because onBind sets applyAll to true before this runs.
            val isShow = if (applyAll) applyAllIcon else unapplyAllIcon

            //显示应用到所有字幕
            applyAllLayout.visibility = View.VISIBLE
            applyAllText.setCompoundDrawablesWithIntrinsicBounds(isShow, null, null, null)
            applyAllLayout.setOnClickListener {
                // Each tap flips applyAll and swaps the icon to match; the new value is read the
                // next time start is tapped.
                applyAll = !applyAll
                val toggle = if (applyAll) applyAllIcon else unapplyAllIcon
                applyAllText.setCompoundDrawablesWithIntrinsicBounds(toggle, null, null, null)
            }
        }
    }

    private fun bindListeners() {
        // Paired with the removal in onUnbind.
        backPressListeners.add(this)
        cancelBtn.setOnClickListener { dismiss(false) }
        startConversionBtn.setOnClickListener { startConversion(it) }
    }

    private fun initTypeList() {
        // Vertical list with horizontal scrolling turned off.
        subtitleConversionTypeRv.layoutManager = object : LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
            override fun canScrollHorizontally(): Boolean {
                return false
            }
        }
        subtitleConversionTypeRv.addItemDecoration(SpaceItemDecoration(itemSpacing))
        subtitleConversionTypeRv.itemAnimator = null
        typeAdapter = SubtitleConversionTypeAdapter(object : TypeSelectListener {
            override fun onSelect(type: Int) {
                LogUtils.debug("SubtitleConversionPresenter", "current select type is $type")
                conversionType = type
            }
        })
        subtitleConversionTypeRv.adapter = typeAdapter
        // Selects row 0 at first, matching the initial conversionType of 0.
        typeAdapter?.updateTitles(typeNames, 0)
    }

    private fun loadTypeNames() {
        typeNames.add(activity.getString(R.string.text_conversion_simple_chinese))
        typeNames.add(activity.getString(R.string.text_conversion_traditional_chinese))
    }

    private fun setupViews() {
        dialogTitle.setText(R.string.text_convertion_item_pat_tips)
        confirmBtn.visibility = View.GONE
        startConversionBtn.paint.isFakeBoldText = true
        initTypeList()
        updateApplyAllView()
    }

    override fun onBackPressed(): Boolean {
        // Back press closes the dialog without the back-step tip and returns true.
        dismiss(false)
        return true
    }

    private fun startConversion(view: View) {
        // 防止重复点击
        if (ClickFilter.isFastDoubleClick(view)) {
            return
        }

        // If the bound track no longer exists, the tap does nothing: no loading dialog, request or
        // analytics.
        val currentTrack = TimelineUtils.findTextTrack(videoEditor.getTimeLineArgs(), stickerId) ?: return

        LoadingDialog.LoadingDialogManager.show(activity, R.string.text_convertion_in_progress, object : LoadingDialog.OnCancelListener {
            override fun onCancel() {
                compositeDisposable.clear()
            }
        })

        Analytics.onEvent("edit_subtitle_conver_language", AnalyticsParams.build(
            Pair("type", if (conversionType == 0) "simplified" else "traditional")
        ))
        // currentTexts and trackIds are filled together, so index i of one matches index i of the
        // other; tracks whose text is null are skipped in both.
        val currentTexts = arrayListOf<String>()
        val trackIds = arrayListOf<Long>()
        // Copied once so the count and the loop below see the same set of tracks.
        val textTracks = videoEditor.getTimeLineArgs().mTextTrackAssets.toList()
        val allTrackCount = textTracks.size
        if (applyAll) {
            textTracks.forEach {
                if (it.text?.text != null) {
                    currentTexts.add(it.text?.text!!)
                    trackIds.add(it.id)
                }
            }
        } else {
            if (currentTrack.text?.text != null) {
                currentTexts.add(currentTrack.text?.text!!)
                trackIds.add(currentTrack.id)
            }
        }

        // The request code is "1" for traditional and "2" for any other selection.
        val requestTextData = ConversionTextRequestData(if (conversionType == TRADITIONAL_CHINESE_TYPE) "1" else "2", currentTexts)
        LogUtils.info("SubtitleConversionPresenter", "conversionText requestTextData is $requestTextData")
        compositeDisposable.add(RetrofitManager.templateService.convertText(requestTextData).subscribeOn(IoScheduler.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<ConversionTextResultData> { conversionResult ->
                val canApplyText = conversionResult.text
                val isSuccess = conversionResult.result == "1"
                if (isSuccess) {
                    convertedTexts.clear()
                    // The reply is mapped by position only when its size equals the request size.
                    // Example: 3 tracks, one with null text, send 2 texts; a 2-item reply maps
                    // text 0 to trackIds[0] and text 1 to trackIds[1]. With any other size,
                    // convertedTexts stays empty but is still applied, and the success toast still
                    // shows.
                    if (canApplyText != null && canApplyText.isNotEmpty() && currentTexts.isNotEmpty() && currentTexts.size == canApplyText.size) {
                        for (index in canApplyText.indices) {
                            convertedTexts[trackIds[index]] = canApplyText[index]
                        }
                    }
                    LogUtils.info("SubtitleConversionPresenter", "conversionResult.result is ${conversionResult.result}, data is ${conversionResult.text}")
                    TextConversionApplier.applyConvertedTexts(videoEditor, convertedTexts)
                    LoadingDialog.LoadingDialogManager.dismiss(activity)
                    if (conversionType == TRADITIONAL_CHINESE_TYPE) {
                        ToastUtils.show(activity, activity.getString(R.string.text_has_been_convered_to_traditional_chinese))
                    } else {
                        ToastUtils.show(activity, activity.getString(R.string.text_has_been_converted_to_simple_chinese))
                    }
                    // Success count is the reply size and the failure count is the remainder of
                    // all tracks. Continuing the example, a 2-item reply with 3 tracks reports 2
                    // and 1.
                    reportConversionEvent(true, canApplyText?.size ?: 0, allTrackCount - (canApplyText?.size ?: 0), conversionType)
                } else {
                    LoadingDialog.LoadingDialogManager.dismiss(activity)
                    ToastUtils.show(activity, activity.getString(R.string.text_conversion_fail))
                    // Every track is counted as failed when the service result is not "1".
                    reportConversionEvent(false, 0, allTrackCount, conversionType)
                }
                // Any service reply closes the dialog; the back-step tip is shown only on success.
                dismiss(isSuccess)
            }, Consumer<Throwable> { errorMessage ->
                ErrorReporter.report("Y29tLmt3YWkudmlkZW9lZGl0b3IubXZwUHJlc2VudGVyLmVkaXRvcnByZXNlbnRlci5zdWJ0aXRsZS5TdWJ0aXRsZUNvbnZlcnNpb25EaWFsb2dQcmVzZW50ZXIkY29udmVyc2lvblRleHQkNQ==", 253, errorMessage)
                LogUtils.debug("SubtitleConversionPresenter", "conversion fail, errorMessage  is $errorMessage")
                // A transport or parsing error ends like a failed result: the loading dialog
                // closes, the failure toast shows, and the dialog closes without the tip.
                LoadingDialog.LoadingDialogManager.dismiss(activity)
                ToastUtils.show(activity, activity.getString(R.string.text_conversion_fail))
                dismiss(false)
                reportConversionEvent(false, 0, allTrackCount, conversionType)
            }))
    }

    private fun dismiss(showBackStepTip: Boolean) {
        if (showBackStepTip) {
            // The tip text is the back_step_tips string filled with the conversion title.
            val tipsContent = activity.getString(R.string.back_step_tips, activity.getString(R.string.text_conversion_title))
            BackStepTipHelper.showTip(videoEditor, tipsContent)
        }
        editorDialog.dismiss()
    }

    /**
     * Success events record count, failure events record failCount; the event name depends on the
     * type, with any type other than TRADITIONAL_CHINESE_TYPE counted as simplified.
     */
    private fun reportConversionEvent(isSuccess: Boolean, count: Int, failCount: Int, type: Int) {
        hashMapOf<String, String>().apply {
            if (isSuccess) {
                this["number"] = "$count"
                if (type == TRADITIONAL_CHINESE_TYPE) {
                    Analytics.onEvent("edit_subtitle_traditional_success", this)
                } else {
                    Analytics.onEvent("edit_subtitle_simplified_success", this)
                }
            } else {
                this["number"] = "$failCount"
                if (type == TRADITIONAL_CHINESE_TYPE) {
                    Analytics.onEvent("edit_subtitle_traditional_fail", this)
                } else {
                    Analytics.onEvent("edit_subtitle_simplified_fail", this)
                }
            }
        }
    }

    class SpaceItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {

            // Only even layout positions get a bottom gap; with the two type rows, the gap falls
            // between row 0 and row 1 and nothing is added under row 1.
            if (parent.getChildLayoutPosition(view) % 2 == 0) {
                outRect.bottom = spacing
            }
        }
    }



    companion object {
        /**
         * Selection index of the traditional-Chinese row; it also picks request code "1" and the
         * traditional toast and events.
         */
        const val TRADITIONAL_CHINESE_TYPE = 1
    }

}
