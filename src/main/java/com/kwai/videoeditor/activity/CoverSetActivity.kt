/*
 * Screen for editing a video cover's main title and subtitle and picking a font and a background
 * color, returning the choices to the caller in a result intent. The launching intent supplies the
 * cover, the starting titles, the font and the color under the companion keys, and the same keys
 * carry the results back. Cover categories load asynchronously when the cover manager has none;
 * after that, the cover's config decides line limits, which title rows show, and the
 * character-count tips that text watchers keep current. The font list also loads asynchronously,
 * and only then are the font and color adapters built and the incoming font and color selected.
 * Saving trims each title to its configured line count before finishing.
 */
package com.kwai.videoeditor.activity

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import unnamed.BoundView as BindView
import butterknife.OnClick

import com.kwai.videoeditor.R
import com.kwai.videoeditor.mvpModel.entity.resOnline.CoverCategory
import com.kwai.videoeditor.mvpModel.entity.resOnline.CoverResourceBean
import com.kwai.videoeditor.mvpModel.entity.resOnline.FontResourceBean
import com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle.textpanel.SubtitleFontTypeAdapter
import com.kwai.videoeditor.ui.adapter.SubtitleFontColorAdapter
import com.kwai.videoeditor.widget.customView.customeditorview.CoverFactory

import java.util.ArrayList
import java.util.regex.Pattern

import io.reactivex.android.schedulers.AndroidSchedulers
import unnamed.AppContext
import unnamed.ActivityPresenter
import unnamed.Analytics
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import unnamed.ErrorReporter
import io.reactivex.schedulers.Schedulers
import unnamed.FontItemClickListener
import unnamed.TaskManager
import unnamed.TaskParams

class CoverSetActivity<T : ActivityPresenter> : BaseActivity<T>() {

    /**
     * Extra keys used both to read the launching intent and to build the result intent, so the
     * caller and this screen must agree on them.
     */
    companion object {
        var mainTitleKey = "INTENT_KEY_MAINTITLE"
        var subTitleKey = "INTENT_KEY_SUBTITLE"
        var fontNameKey = "INTENT_KEY_FONT_NAME"
        var backgroundColorKey = "INTENT_KEY_BACKGROUNT_COLOR"
        var coverKey = "INTENT_KEY_COVER"
    }

    @BindView
    @JvmField
    var mFontTypeList: RecyclerView? = null

    @BindView
    @JvmField
    var mBackgroundColor: RecyclerView? = null

    @BindView
    @JvmField
    var tvTipsFirst: TextView? = null

    @BindView
    @JvmField
    var tvTipsSecond: TextView? = null

    @BindView
    @JvmField
    var tvTipsNumFirst: TextView? = null

    @BindView
    @JvmField
    var tvTipsNumSecond: TextView? = null

    @BindView
    @JvmField
    var mColorLayout: LinearLayout? = null

    @BindView
    @JvmField
    var editFirstTitle: EditText? = null

    @BindView
    @JvmField
    var editSecondTitle: EditText? = null

    @BindView
    @JvmField
    var layoutSecond: View? = null

    /**
     * Holds the category and font subscriptions so onDestroy can dispose them together.
     */
    private val disposables = CompositeDisposable()

    /**
     * Fonts shown in the picker after filtering; null until the font fetch succeeds, and adapter
     * creation and font selection do nothing while it is null.
     */
    private var fontList: List<FontResourceBean>? = null
    /**
     * Cover read from the launching intent; most layout and limit logic returns early when it or
     * its id is null.
     */
    private var coverBean: CoverResourceBean? = null //model

    private val coverManager = AppContext.getInstance().singleInstanceManager.coverResourceManager
    private val fontManager = AppContext.getInstance().singleInstanceManager.typefaceResourceManager
    /**
     * Color options are read once, at construction; colorIndex and the color adapter both index
     * into this list.
     */
    private val colorList = fontManager.getFontColors()

    /**
     * Per-cover character limits for the tip counters; each stays 0 unless applyCoverLayout takes
     * the single-line counter path for that title.
     */
    private var mainTitleMaxCount = 0
    private var subTitleMaxCount = 0


    /**
     * Index of the selected font in the filtered fontList; it is sent back as a font id on save.
     */
    private var fontIndex = 0  //当前选择的字体的索引 ？
    /**
     * Index of the selected entry in colorList; it is sent back as a color value on save.
     */
    private var colorIndex = 0  //当前选择的颜色的索引 ？

    private var fontTypeAdapter :SubtitleFontTypeAdapter? = null
    private var colorAdapter :SubtitleFontColorAdapter? = null

    /**
     * Reports a category load failure with its own code and prints the trace; applyCoverConfig is
     * then not run for that load.
     */
    object CategoryLoadErrorHandler : Consumer<Throwable>{
        override fun accept(it: Throwable) {
            ErrorReporter.report("", 210, it)
            it.printStackTrace()
        }
    }

    /**
     * Reports a font list failure; the adapters are then never created, so neither picker shows
     * items.
     */
    object FontLoadErrorHandler : Consumer<Throwable>{
        override fun accept(it: Throwable) {
            ErrorReporter.report("", 149, it)
            it.printStackTrace()
        }
    }
    /**
     * Adds the current task's id and origin to the page report.
     */
    override fun getReportBundle(): Bundle {
        val bundle = Bundle()
        bundle.putString("task_id", TaskParams.getTaskId())
        bundle.putString("task_from", TaskParams.getTaskFrom())
        return bundle
    }

    override fun getPageName(): String {
        return "edit_cover"
    }

    override fun getLayoutId(): Int {
        return  R.layout.activity_cover
    }

    override fun initData() {
        // With no cached categories, load them off the main thread and apply the cover config once
        // they arrive; otherwise apply it right away. updateTipsText runs immediately in both
        // cases, without waiting for the load.
        if (coverManager.categories.isNullOrEmpty()) {
            disposables.add(coverManager!!.loadCoverCategoryList()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer<ArrayList<CoverCategory>> {
                        applyCoverConfig()
                    }, CategoryLoadErrorHandler))
        } else {
            applyCoverConfig()
        }
        updateTipsText()
    }

    override fun initViews(savedInstanceState: Bundle?) {
        coverBean = intent.getSerializableExtra(coverKey) as CoverResourceBean?

        //字体
        mFontTypeList?.layoutManager = LinearLayoutManager(currentActivity).apply {
            orientation = RecyclerView.HORIZONTAL
        }
        // Spaces the horizontal font items with the divider drawable; the color list gets no
        // divider.
        val dividerItemDecoration = DividerItemDecoration(currentActivity, DividerItemDecoration.HORIZONTAL);
        dividerItemDecoration.setDrawable(this.currentActivity.getDrawable(R.drawable.divide_shape_5)!!)
        mFontTypeList?.addItemDecoration(dividerItemDecoration)

        //颜色
        mBackgroundColor?.layoutManager = LinearLayoutManager(currentActivity).apply {
            orientation = RecyclerView.HORIZONTAL
        }


        // Makes the main title take focus when the screen opens.
        editFirstTitle?.isFocusable = true
        editFirstTitle?.isFocusableInTouchMode = true
        editFirstTitle?.requestFocus()

        loadFontList()
    }


    private fun applyCoverConfig() {
        val bean = coverBean ?: return
        val id = bean.id ?: return

        // If the manager does not know the cover id, a category reload is requested, but only when
        // no categories are loaded, and the layout is skipped; a cover with no config info also
        // skips it.
        val coverResourceBean = coverManager?.findCoverResource(id)
        if (coverResourceBean == null){
            if (coverManager?.categories == null){
              reloadCovers()
            }
            return
        }

        if (coverBean?.coverConfigInfo == null) return
        applyCoverLayout()
    }

    private fun applyCoverLayout() {
        val bean = coverBean ?: return
        val id = bean.id ?: return

        // Only the two custom-drawn cover types show the background color picker.
        if (id == CoverResourceBean.CUSTOM_DRAW_TYPE_ONELINE ||
                id == CoverResourceBean.CUSTOM_DRAW_TYPE_TWOLINES) {
            mColorLayout?.visibility = View.VISIBLE
        }

        // The subtitle row shows only when the cover defines a default subtitle.
        if (bean.coverConfigInfo?.defaultSubtitle.isNullOrEmpty()) {
            layoutSecond?.visibility = View.GONE
        } else {
            layoutSecond?.visibility = View.VISIBLE
            tvTipsSecond?.visibility = View.VISIBLE
        }


        var mainTitle = intent.getStringExtra(mainTitleKey)
        var subTitle = intent.getStringExtra(subTitleKey)


        //setting hasMainTitleMultiLine maxLines And tvTips num Text
        if (coverManager?.hasMainTitleMultiLine(coverBean) == true) {
            editFirstTitle?.setSingleLine(false)
            editFirstTitle?.maxLines = bean.coverConfigInfo?.mainTitleMaxLines ?: 1
            editFirstTitle?.layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        } else {
            editFirstTitle?.setSingleLine(true)
            if (coverManager?.isMultiLineCover(coverBean) == false) {

                tvTipsNumFirst?.visibility = View.VISIBLE
                mainTitleMaxCount = bean.coverConfigInfo?.maxInputMainTitleCount
                        ?: CoverResourceBean.TITLE_MAXLENGTH
                val count = if ((mainTitleMaxCount - mainTitle.length > 0)) {
                    mainTitleMaxCount - mainTitle.length
                } else {
                    0
                }
                tvTipsNumFirst?.text = count.toString() + ""
            }
        }
        // The input filter caps typing at TITLE_MAXLENGTH, not at the per-cover count, so text can
        // exceed mainTitleMaxCount; the watcher shows the warning for that case.
        editFirstTitle?.filters = arrayOf(android.text.InputFilter.LengthFilter(CoverResourceBean.TITLE_MAXLENGTH))

        //setting hasSubTitleMultiLine maxLines And tvTips num Text
        if (coverManager?.hasMultiLineSubTitle(id) == true) {
            editSecondTitle?.setSingleLine(false)
            editSecondTitle?.maxLines = bean.coverConfigInfo?.subTitleMaxLines ?: 1
            editSecondTitle?.layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT

        } else {
            editSecondTitle?.setSingleLine(true)
            if (coverManager?.isMultiLineCover(coverBean) == false) {

                tvTipsNumSecond?.visibility = View.VISIBLE
                subTitleMaxCount = bean.coverConfigInfo?.maxInputSubTitleCount
                        ?: CoverResourceBean.TITLE_MAXLENGTH
                val count = if ((subTitleMaxCount - subTitle.length > 0)) {
                    subTitleMaxCount - subTitle.length
                } else {
                    0
                }
                tvTipsNumSecond?.text = count.toString() + ""
            }
        }
        editSecondTitle?.filters = arrayOf(android.text.InputFilter.LengthFilter(CoverResourceBean.TITLE_MAXLENGTH))

        // Watchers are attached before setText, so setting the incoming titles fires onTextChanged
        // and fills the counters and tip texts at once.
        addTitleWatchers()



        editFirstTitle?.setText(mainTitle)
        editSecondTitle?.setText(subTitle)

        // Puts the cursor at the end of a non-empty incoming title.
        if (mainTitle != null && mainTitle.isNotEmpty()) {
            editFirstTitle?.setSelection(mainTitle.length)

        }

        if (subTitle != null && subTitle.isNotEmpty()) {
            editSecondTitle?.setSelection(subTitle.length)
        }

    }

    private fun updateTipsText() {
        // Multi-line covers get the multi-line tip texts; other covers keep the layout's text
        // until the watchers replace it.
        if (coverManager?.isMultiLineCover(coverBean) == true) {
            tvTipsFirst?.setText(R.string.cover_input_main_tips_multilines)
            tvTipsSecond?.setText(R.string.cover_input_sub_tips_multilines)

        }
    }


    private fun loadFontList() {
        disposables.add(fontManager.fetchFontList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<List<FontResourceBean>> {
                    // Drops every font whose id is "4583" before the list is shown; all font
                    // indices elsewhere refer to this filtered list.
                    val newList = ArrayList<FontResourceBean>()
                    it.forEach { font ->
                        if (font.id != "4583") newList.add(font)
                    }
                    fontList = newList
                    // Adapters must exist before the selections below, since applying a selection
                    // updates and notifies them.
                    createAdapters()
                    selectFontFromIntent()
                    readColorFromIntent()
                }, FontLoadErrorHandler))
    }

    private fun createAdapters() {

        val fonts = fontList ?: return

        colorAdapter = SubtitleFontColorAdapter(currentActivity, colorList, colorSelectListener)
        mBackgroundColor?.adapter = colorAdapter
        fontTypeAdapter = SubtitleFontTypeAdapter(currentActivity, fonts, fontSelectListener)
        mFontTypeList?.adapter = fontTypeAdapter
    }

    private fun reloadCovers() {
        // Triggers a category reload with an empty callback, so the cover layout is not applied
        // when the reload finishes.
        coverManager.loadCoverCategories {  }
    }


    private fun addTitleWatchers(){
        // Multi-line covers show no counters, so they get no watchers.
        if (coverManager?.isMultiLineCover(coverBean) == true) return
        editFirstTitle?.addTextChangedListener(object  : TextWatcher{
            override fun afterTextChanged(s: Editable) {}

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            // Shows the remaining characters; over the limit it shows 0 and the HTML warning tip.
            // Example: a limit of 20 and 23 chars gives n = -3, so the counter reads "0" and the
            // warning appears.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val n = mainTitleMaxCount - s.toString().length
                if (n < 0) {
                    tvTipsNumFirst?.text = "0"
                    val text = Html.fromHtml(getString(R.string.cover_input_main_tips_warm, mainTitleMaxCount))
                    tvTipsFirst?.text = text
                } else {
                    tvTipsNumFirst?.text = n.toString() + ""
                    tvTipsFirst?.text = getString(R.string.cover_input_main_tips, mainTitleMaxCount)
                }
            }
        })

        editSecondTitle?.addTextChangedListener(object  : TextWatcher{
            override fun afterTextChanged(s: Editable) {}

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            // Same counter logic for the subtitle, measured against subTitleMaxCount.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val n = subTitleMaxCount - s.toString().length
                if (n < 0) {
                    tvTipsNumSecond?.text = "0"
                    val text = Html.fromHtml(getString(R.string.cover_input_sub_tips_warm, subTitleMaxCount))
                    tvTipsSecond?.text = text
                } else {
                    tvTipsNumSecond?.text = n.toString() + ""
                    tvTipsSecond?.text = getString(R.string.cover_input_sub_tips, subTitleMaxCount)
                }
            }
        })
    }

    private fun selectFontFromIntent() {
        val fontName = intent.getStringExtra(fontNameKey)
        // A name that matches no listed font falls back to index 0.
        fontIndex = findFontIndex(fontName)
        applyFontSelection(fontIndex)
    }

    private fun readColorFromIntent() {
        // A missing extra reads as 0, and a color value not found in colorList selects index 0.
        val color = intent.getIntExtra(backgroundColorKey, 0)
        colorIndex = findColorIndex(color)
        applyColorSelection(colorIndex)
    }


    private fun applyColorSelection(n: Int) {
        // The previous index is kept so both the old and new rows are redrawn, which clears the
        // old highlight.
        val oldN = colorIndex
        colorIndex = n
        colorAdapter?.updateData(colorList, n);
        colorAdapter?.notifyItemChanged(oldN)
        colorAdapter?.notifyItemChanged(colorIndex)
    }

    /**
     * Updates the font adapter and redraws both rows as the color selection does, then scrolls the
     * picker to the choice and previews the font in both title fields; n must be a valid index
     * into fontList.
     */
    private fun applyFontSelection(n: Int) {
        val list = fontList ?: return
        val oldN = fontIndex
        fontIndex = n
        fontTypeAdapter?.updateFonts(list, n)
        fontTypeAdapter?.notifyItemChanged(oldN)
        fontTypeAdapter?.notifyItemChanged(fontIndex)
        mFontTypeList?.scrollToPosition(n)
        applyFontTypeface(n, editFirstTitle, list)
        applyFontTypeface(n, editSecondTitle, list)
    }

    private fun findFontIndex(name: String): Int {

        // Looks the name up in the manager, then maps its id to a position in the filtered list; a
        // font that is unknown or was filtered out gives 0.
        val font = fontManager.findFontByIdOrName(name)

        return font?.let {
            fontList?.indexOfFirst { f -> f.id == it.id }
        }?.takeIf { it >= 0 } ?: 0
    }

    private fun findColorIndex(value: Int): Int {
        // The first color whose value matches wins; no match gives 0.
        for (i in 0 until colorList.size) {
            if (colorList[i].fontColor == value) {
                return i
            }
        }
        return 0
    }

    private fun getFontIdAt(n: Int): String {
        // Falls back to an empty id when the font list has not loaded.
        return fontList?.get(n)?.id ?: ""
    }

    private fun getColorValueAt(n: Int): Int {
        return colorList[n].fontColor
    }

    private fun applyFontTypeface(n: Int, view: TextView?, list: List<FontResourceBean>) {
        val font = list[n]
        // A font with id "-1" uses the system default typeface; every other font is loaded from
        // the file path the manager gives.
        if (font.id == "-1") {
            view?.typeface = Typeface.DEFAULT
        } else {
            val tfPath = fontManager.getFontFilePath(font)
            val typeface = CoverFactory.loadTypeface(tfPath)
            view?.typeface = typeface
        }
    }

    @OnClick
    fun clickClose() {
        // Closing logs the exit event and finishes without setting a result.
        Analytics.logEvent("edit_cover_style_edit_exit")
        hideKeyboard()
        finish()
    }

    @OnClick
    fun clickSaveFont() {
        val retintent = Intent()

        // Titles are trimmed to their line limits before being returned; the font goes back as an
        // id and the color as a value, with result code 1024.
        val firstTitle = limitTitleLines(editFirstTitle?.text.toString(), true)
        val secondTitle = limitTitleLines(editSecondTitle?.text.toString(), false)

        retintent.putExtra(mainTitleKey, firstTitle)
        retintent.putExtra(subTitleKey, secondTitle)
        retintent.putExtra(fontNameKey, getFontIdAt(fontIndex))
        retintent.putExtra(backgroundColorKey, getColorValueAt(colorIndex))
        setResult(1024, retintent)

        hideKeyboard()
        finish()
    }

    /**
     * Keeps at most the configured number of lines, treating a limit of 0 or a missing one as 1.
     * Example: with limit 2, "a\nb\nc" has 2 newlines, so 3 lines > 2, and it returns "a\nb"; a
     * title already within the limit is returned unchanged.
     */
    private fun limitTitleLines(title: String, mainTitle: Boolean): String {
        val bean = coverBean ?: return title

        val cfi = bean.coverConfigInfo ?: return title

        var maxLine = bean.coverConfigInfo?.let { if (mainTitle) it.mainTitleMaxLines else it.subTitleMaxLines } ?: 1
        if (maxLine == 0) {
            maxLine = 1
        }
        val pattern = Pattern.compile("\n")
        val matcher = pattern.matcher(title)
        var ti = 0
        while (matcher.find()) {
            ti++
        }

        if (ti + 1 > maxLine) {

            val parts = title.split("\n".toRegex()).dropLastWhile { it.isEmpty() }

            val lines = parts.toTypedArray()
            val size = lines.size
            // The split drops trailing empty lines, so fewer lines may remain than the limit.
            // Example: "a\n\n" with limit 2 counts 3 lines, splits to just "a", and returns "a".
            maxLine = if (size > maxLine) maxLine else size
            var result = ""
            for (i in 0 until maxLine)
            {
                result += (if (i == maxLine - 1) lines[i] else (lines[i] + "\n"))
            }
            return result
        }

        return title
    }

    fun hideKeyboard() {
        // Hides the soft keyboard using the decor view's window token, whichever field has focus.
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val view = window.decorView
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing stops pending category and font callbacks from touching views after
        // destruction.
        this.disposables.dispose()
        TaskManager.release()
    }


    /**
     * Re-tapping the current color does nothing; any other tap applies the new selection.
     */
    private val colorSelectListener = object : FontItemClickListener{
        override fun onItemClick(i: Int) {
            if (i == colorIndex) {
                return
            }
            applyColorSelection(i)
            colorIndex = i
        }
    }

    /**
     * Re-tapping the current font does nothing; any other tap applies and previews the new font.
     */
    private val fontSelectListener = object : FontItemClickListener{
        override fun onItemClick(i: Int) {
            if (i == fontIndex) {
                return
            }

            applyFontSelection(i)
            fontIndex = i
        }
    }
}
