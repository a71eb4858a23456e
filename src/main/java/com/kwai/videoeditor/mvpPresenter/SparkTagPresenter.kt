/*
 * Drives a tag picker for a video project: it shows the project's saved tags as a summary row and,
 * on request, opens a page that loads tag classifications from the template service. On that page
 * the user picks tags per classification within minimum and maximum counts, and the picks are
 * written back to the project. Saved tags from extraInfoSource seed selectedTags when a load
 * finishes. Toggles from each classification's SparkTagAdapter and removals from the
 * SparkTagSelectAdapter strip keep selectedTags and each SparkTag.selected array in step. saveTags
 * checks minimum counts over tagAdapters before storing, then closes the page and redraws the
 * summary, and the presenter sits in pageStack while the page is open so back presses close it.
 */
package com.kwai.videoeditor.mvpPresenter

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.OnClick

import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout
import com.google.android.flexbox.FlexboxLayoutManager
import com.kwai.videoeditor.R
import com.kwai.videoeditor.mvpModel.entity.spark.SparkTag
import com.kwai.videoeditor.proto.kn.Tag

import unnamed.BackPressListener
import unnamed.BasePresenter
import unnamed.DensityUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import unnamed.RetrofitManager
import unnamed.DeviceIdProvider
import unnamed.ErrorReporter
import unnamed.IoScheduler
import unnamed.Logger2
import unnamed.ToastUtils
import unnamed.RxConsumer
import unnamed.VideoProject
import unnamed.ConfirmDialogFragment as TagTipDialog
import unnamed.ProjectTagsUtil

/**
 * Spark标签联动关系类
 */
class SparkTagPresenter : BasePresenter(),
    BackPressListener {
    /**
     * Project whose extraInfo.sparkExtraInfo.tags is both the source of the summary row and the
     * starting selection, and the target that saveTags updates.
     */
    @JvmField
    var extraInfoSource: VideoProject? = null
    /**
     * Back-press listeners; this presenter adds itself when the picker opens and removes itself on
     * close or destroy.
     */
    @JvmField
    var pageStack: MutableList<BackPressListener>? = null

    @BindView(R.id.root_view)
    @JvmField
    var rootView: View? = null

    @BindView(R.id.tag_container)
    @JvmField
    var tagContainer: LinearLayout? = null

    @BindView(R.id.scrollView)
    @JvmField
    var scrollView: ScrollView? = null

    @BindView(R.id.error_page)
    @JvmField
    var errorPage: RelativeLayout? = null

    @BindView(R.id.tag_select_container)
    @JvmField
    var tagSelectContainer: RecyclerView? = null

    @BindView(R.id.add_tag)
    @JvmField
    var addTag: TextView? = null

    @BindView(R.id.flexboxLayout)
    @JvmField
    var flexboxLayout: FlexboxLayout? = null

    @BindView(R.id.tag_selected_layout)
    @JvmField
    var tagSelectedLayout: RelativeLayout? = null

    private val logTag = "SparkTagPresenter"
    /**
     * One adapter per classification that was actually rendered; cleared on each render and read
     * by saveTags and the removal listener.
     */
    private val tagAdapters = ArrayList<SparkTagAdapter>()
    /**
     * Current picks across all classifications. Toggled tags go to the front and restored tags to
     * the back, so within a classification the last entry is the earliest pick; emptied whenever
     * the page closes.
     */
    private val selectedTags = ArrayList<SparkTagSelectAdapter.SelectTagModel>()

    fun onResume() {
        // Redraws the summary from the project, since the saved tags may have changed while the
        // presenter was paused.
        renderSelectedTags()
    }

    override fun onDestroy() {
        super.onDestroy()
        selectedTags.clear()
        // Removing here covers the presenter being destroyed while the picker page is still open.
        pageStack?.remove(this)
    }

    private fun initSelectLayoutManager() {
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        tagSelectContainer?.layoutManager = layoutManager
    }

    private fun loadTagData() {
        // The dialog is dismissed in both the success and error branches, including when the
        // result is not 1 or the list is empty.
        val loadingDialog = DensityUtils.createLoadingDialog(null, mActivity)
        loadingDialog.show()
        addDisposable(
            RetrofitManager.templateService.getUserTag("no-cache")
                .subscribeOn(IoScheduler.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RxConsumer {
                    errorPage?.visibility = View.GONE
                    // Only result 1 with at least one classification renders; otherwise the
                    // previous tag views stay as they were.
                    if (it.result == 1 && (it.data?.size ?: 0) > 0) {
                        Logger2.i(logTag, "loadData ${it.data!!.size}")
                        // initSelected runs before renderTags so restoreSelections can write into
                        // each selected array by tag index.
                        it.data!!.forEach {
                            it.initSelected()
                        }
                        renderTags(it.data!!)
                    }
                    loadingDialog.dismiss()
                }, RxConsumer {
                    ErrorReporter.SchedulerFactory.report("", 190, it)
                    it.printStackTrace()
                    Logger2.e(logTag, "loadData error ${it.message}")
                    loadingDialog.dismiss()
                    // The error page holds the refresh button, which calls loadTagData again.
                    errorPage?.visibility = View.VISIBLE
                })
        )
    }

    @SuppressLint("InflateParams")
    private fun renderSelectedTags() {
        // No project or no spark extra info leaves the summary views untouched; an empty tag list
        // instead shows only the add button.
        val s = extraInfoSource?.extraInfo?.sparkExtraInfo?.tags ?: return
        if (s.isEmpty()) {
            flexboxLayout?.visibility = View.GONE
            addTag?.visibility = View.VISIBLE
            return
        }
        flexboxLayout?.visibility = View.VISIBLE
        flexboxLayout?.removeAllViews()
        flexboxLayout?.flexWrap = FlexWrap.WRAP
        addTag?.visibility = View.GONE
        // The first chip is an edit button that reopens the picker; the saved tags follow it in
        // their stored order, all drawn in the selected style.
        val editTag =
            LayoutInflater.from(context).inflate(R.layout.editor_spark_tag_view, null, false) as TextView
        editTag.background = context?.getDrawable(R.drawable.bg_input_edittext_shape_radius_20)
        editTag.text = context?.getText(R.string.all_edit)
        editTag.setCompoundDrawablesWithIntrinsicBounds(context?.getDrawable(R.drawable.icon_spark_edit_tag), null, null, null)
        editTag.compoundDrawablePadding = DeviceIdProvider.dp2px(6f)
        val editLayoutParams = LinearLayout.LayoutParams(
            FlexboxLayout.LayoutParams.WRAP_CONTENT,
            FlexboxLayout.LayoutParams.WRAP_CONTENT
        )
        editLayoutParams.marginEnd = DeviceIdProvider.dp2px(15f)
        editLayoutParams.bottomMargin = DeviceIdProvider.dp2px(12f)
        editTag.layoutParams = editLayoutParams
        flexboxLayout?.addView(editTag)
        editTag.setOnClickListener {
            showTagSelectPage()
        }
        extraInfoSource?.extraInfo?.sparkExtraInfo?.tags?.forEach {
            val view =
                LayoutInflater.from(context).inflate(R.layout.editor_spark_tag_view, null, false) as TextView
            view.text = it.tag
            view.background = context!!.getDrawable(R.drawable.editor_spark_tag_bg_selected)
            view.setTextColor(Color.parseColor("#FF4906"))
            val layoutParams = LinearLayout.LayoutParams(
                FlexboxLayout.LayoutParams.WRAP_CONTENT,
                FlexboxLayout.LayoutParams.WRAP_CONTENT
            )
            layoutParams.bottomMargin = DeviceIdProvider.dp2px(12f)
            layoutParams.marginEnd = DeviceIdProvider.dp2px(15f)
            view.layoutParams = layoutParams
            flexboxLayout?.addView(view)
        }
    }

    private fun updateSelectedLayout() {
        // The scroll view's bottom margin grows from 80dp to 120dp while the selected strip is
        // visible, so the strip does not cover the last classifications.
        if (selectedTags.isEmpty()) {
            tagSelectedLayout?.visibility = View.GONE
            val layoutParams = scrollView?.layoutParams as RelativeLayout.LayoutParams
            layoutParams.bottomMargin = DeviceIdProvider.dp2px(80f)
        } else {
            tagSelectedLayout?.visibility = View.VISIBLE
            val layoutParams = scrollView?.layoutParams as RelativeLayout.LayoutParams
            layoutParams.bottomMargin = DeviceIdProvider.dp2px(120f)
        }
    }

    @OnClick(R.id.close_icon)
    fun goBack() {
        // Clearing here means the next opening starts again from the project's saved tags, not
        // from unsaved picks.
        selectedTags.clear()
        rootView?.visibility = View.GONE
        pageStack?.remove(this)
    }

    override fun onBackPressed(): Boolean {
        goBack()
        // Always consumes the back press, since this is only reached while the presenter is
        // registered in pageStack.
        return true
    }

    @OnClick(R.id.refresh_btn)
    fun refresh() {
        loadTagData()
    }

    @OnClick(R.id.save_tag)
    fun saveTags() {
        var allTagsInLimits = true
        // Counts true entries in each classification's selected array and checks them against
        // minCount; a null or zero minCount never blocks. Only the first classification that falls
        // short shows a dialog, because allTagsInLimits stays false afterwards. Example: minCount
        // 2 with 0 picked gives the no-select message naming the classification, while 1 picked
        // gives the generic min-limit message.
        tagAdapters.forEach {
            val tags = it.sparkTag.selected
            val selected = arrayListOf<Boolean>()
            tags.forEach {
                if (it) {
                    selected.add(it)
                }
            }
            val selectCount = selected.size
            if (allTagsInLimits) {
                val minLimitCount = it.sparkTag.minCount ?: 0
                if (minLimitCount > 0 && selectCount < minLimitCount) {
                    val title = if (selectCount == 0) {
                        context?.getString(R.string.spark_tag_no_select, it.sparkTag.classificationName)
                    } else {
                        context?.getString(R.string.spark_tag_min_limit)
                    }
                    val dialog = TagTipDialog()
                    dialog.setTitle(title, 0, null)
                    val func = context?.getString(R.string.all_sure)
                    dialog.setPositiveButton(func, null)
                    dialog.showDialog(mActivity.fragmentManager, "tag_select_tag")
                    allTagsInLimits = false
                }
            }
        }
        if (allTagsInLimits) {
            // The list is built before goBack, which clears this.selectedTags; the local name
            // shadows the field, so the field is read through this.
            val selectedTags = ArrayList<Tag>()
            this.selectedTags.forEach {
                selectedTags.add(Tag(classification = it.classification, tag = it.tagValue))
            }
            extraInfoSource?.let {
                ProjectTagsUtil.updateSparkTags(it, selectedTags)
            }
            goBack()
            // Redraw after the project update so the summary shows the newly saved tags.
            renderSelectedTags()
            ToastUtils.showToast(
                mActivity,
                mActivity.getString(R.string.web_save_image_success),
                R.drawable.drawable_spark_info_toast,
                ContextCompat.getColor(mActivity, R.color.white)
            )
        }
    }

    @OnClick(R.id.add_tag, R.id.edit_tag)
    fun showTagSelectPage() {
        rootView?.visibility = View.VISIBLE
        // Each opening reloads from the network and rebuilds every classification.
        loadTagData()
        pageStack?.add(this)
    }

    @SuppressLint("ResourceAsColor")
    private fun renderTags(data: List<SparkTag>) {
        // selectedTags is not cleared here; it is emptied only by goBack, saveTags and onDestroy.
        tagAdapters.clear()
        tagContainer?.removeAllViews()
        restoreSelections(data)
        data.forEach {
            addClassificationView(it)
        }
        initSelectLayoutManager()
        bindSelectAdapter(selectedTags)
    }

    private fun restoreSelections(data: List<SparkTag>) {
        extraInfoSource?.extraInfo?.sparkExtraInfo?.tags?.forEach { tag ->
            data.firstOrNull {
                it.classificationName == tag.classification
            }?.let { sparkTag ->
                var selectCount = 0
                selectedTags.forEach {
                    if (it.classification == sparkTag.classificationName) {
                        selectCount += 1
                    }
                }
                val index = sparkTag.tags?.indexOf(tag.tag) ?: 0
                if (index >= 0 && selectCount < (sparkTag.maxCount ?: 0)) {
                    sparkTag.selected[index] = true
                    selectedTags.add(
                        SparkTagSelectAdapter.SelectTagModel(
                            sparkTag.classificationName ?: "",
                            tag.tag
                        )
                    )
                }
            }
        }
    }

    private fun bindSelectAdapter(selectedTags: ArrayList<SparkTagSelectAdapter.SelectTagModel>) {
        // A new adapter is created on every call over the selectedTags list, so the strip is
        // rebuilt from the current list each time.
        updateSelectedLayout()
        tagSelectContainer?.adapter = SparkTagSelectAdapter(
            selectedTags,
            context!!,
            object : SparkTagSelectAdapter.OnTagRemoveListener {
                override fun onTagRemoved(model: SparkTagSelectAdapter.SelectTagModel) {
                    tagAdapters.forEach {
                        val removeTagName = model.tagValue
                        // Matches both tag value and classification name, so a tag with the same
                        // text in another classification stays selected; each adapter is notified
                        // so its chips redraw.
                        val tags = it.sparkTag.tags ?: return
                        for (index in tags.indices) {
                            if (tags[index] == removeTagName && it.sparkTag.classificationName == model.classification) {
                                it.sparkTag.selected[index] = false
                            }
                        }
                        it.notifyDataSetChanged()
                    }
                    updateSelectedLayout()
                }
            }
        )
    }

    @SuppressLint("InflateParams")
    private fun addClassificationView(data: SparkTag) {
        val tags = data.tags
        // Classifications with no tags get no view and no adapter, so saveTags never checks their
        // minCount.
        if (tags == null || tags.isEmpty()) {
            return
        }
        val view = LayoutInflater.from(context!!).inflate(R.layout.editor_spark_tag_container, null)
        view.findViewById<TextView>(R.id.tag_classification)!!.text = data.classificationName
        val iconSign = view.findViewById<TextView>(R.id.tv_red_dot)!!
        // The red dot marks classifications that require at least one pick.
        if ((data.minCount ?: 0) > 0) {
            iconSign.visibility = View.VISIBLE
        } else {
            iconSign.visibility = View.GONE
        }
        view.findViewById<TextView>(R.id.classification_desc)!!.text = data.description.toString()
        val tagContainer = view.findViewById<RecyclerView>(R.id.recycler_view)
        val actionContainer = view.findViewById<RelativeLayout>(R.id.rl_fold)!!
        val flexboxLayoutManager = FlexboxLayoutManager(context)
        flexboxLayoutManager.setFlexWrap(1)
        tagContainer?.layoutManager = flexboxLayoutManager
        val tagAdapter = SparkTagAdapter(data, context!!,
            object : SparkTagAdapter.TagSelectionListener {
                override fun onTagSelected(classificationName: String, tagName: String) {
                    toggleTag(data, classificationName, tagName)
                }
            })
        tagContainer?.adapter = tagAdapter
        // Nested scrolling is off so the outer ScrollView handles scrolling across all
        // classifications.
        tagContainer?.isNestedScrollingEnabled = false
        tagAdapters.add(tagAdapter)
        val foldBtn = view.findViewById<RelativeLayout>(R.id.rl_fold)!!
        val actionText = view.findViewById<TextView>(R.id.tv_fold)
        val actionIcon = view.findViewById<ImageView>(R.id.icon_fold)
        // Folding caps the list at three rows of 52dp each (156dp); unfolding returns it to wrap
        // content. The button text and icon then offer the opposite action.
        foldBtn.setOnClickListener {
            val parms = tagContainer!!.layoutParams as RelativeLayout.LayoutParams
            data.folded = !data.folded
            if (data.folded) {
                parms.height = DeviceIdProvider.dp2px(52f) * 3
                parms.bottomMargin = DeviceIdProvider.dp2px(10f)
                actionText!!.text = context?.getString(R.string.all_expand)
                actionIcon.setImageResource(R.drawable.icon_tag_unfold)
            } else {
                parms.height = FlexboxLayout.LayoutParams.WRAP_CONTENT
                parms.bottomMargin = DeviceIdProvider.dp2px(10f)
                actionText!!.text = context?.getString(R.string.fold)
                actionIcon.setImageResource(R.drawable.icon_tag_fold)
            }
            tagContainer!!.layoutParams = parms
        }
        this.tagContainer?.addView(view)
        // Posted so it runs after layout, when the flexbox manager knows how many lines the tags
        // wrap into.
        view.post(FoldRunnable(flexboxLayoutManager, actionContainer, foldBtn))
    }

    /**
     * Runs after a classification's layout: with three or fewer flex lines the fold control is
     * hidden but keeps its space. With more, it clicks the fold button once, which flips
     * data.folded and, starting from unfolded, collapses the list to three rows.
     */
    class FoldRunnable(
        private val flexboxLayoutManager: FlexboxLayoutManager,
        private val actionContainer: RelativeLayout,
        private val foldBtn: RelativeLayout
    ) : Runnable {
        override fun run() {
            if (flexboxLayoutManager.flexLines.size <= 3) {
                actionContainer.visibility = View.INVISIBLE
            } else {
                foldBtn.callOnClick()
            }
        }
    }

    private fun toggleTag(data: SparkTag, classification: String, tagValue: String) {
        val model = selectedTags.firstOrNull {
            (it.classification == classification && it.tagValue == tagValue)
        }
        if (model == null) {
            // New picks go to the front, which is what makes the last entry of a classification
            // its earliest pick.
            selectedTags.add(0, SparkTagSelectAdapter.SelectTagModel(classification, tagValue))
        } else {
            selectedTags.remove(model)
        }
        var selectCount = 0
        selectedTags.forEach {
            if (it.classification == data.classificationName) {
                selectCount += 1
            }
        }
        // Over the limit: drop the earliest selected tag of this classification
        if (selectCount > (data.maxCount ?: 0)) {
            // Example: maxCount 2 and picks A then B give [B, A]; picking C gives [C, B, A], the
            // count 3 exceeds 2, so A is removed and its selected flag cleared, leaving [C, B]. A
            // null maxCount counts as 0, so any added tag of that classification is removed again
            // at once.
            selectedTags.lastOrNull {
                it.classification == data.classificationName
            }?.also {
                val index = data.tags?.indexOf(it.tagValue) ?: 0
                data.selected[index] = false
                selectedTags.remove(it)
            }
        }
        // Rebinding also updates the visibility of the selected strip and the scroll view margin.
        bindSelectAdapter(selectedTags)
    }
}
