/*
 * Runs the face-beauty panel of an editor dialog. It loads beauty categories once a landmark
 * resource has loaded and shows them in a horizontal list. List taps and slider moves become
 * beauty parameters, which the video editor applies to the clip under the playhead or to every
 * clip. Each player action finds the clip at the current time and syncs the selection, slider and
 * reset button to that clip's stored parameters. A copy of the project taken in onBind is restored
 * if the user backs out and confirms discarding, and mVideoPlayer, mVideoEditor, editorDialog and
 * mBackPressListeners must be assigned before onBind runs.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.effectbeauty

import android.util.Pair
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.OnCheckedChanged
import butterknife.OnClick

import com.kwai.videoeditor.R
import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel
import com.kwai.videoeditor.mvpModel.entity.effects.BeautyEntity
import com.kwai.videoeditor.mvpModel.entity.effects.EffectCategoryEntity
import com.kwai.videoeditor.mvpModel.entity.effects.EffectType
import com.kwai.videoeditor.mvpModel.manager.EffectReporter.EffectBeautyExitReportParamsBuilder
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer
import com.kwai.videoeditor.mvpModel.manager.westeros.WesterosResLoader
import com.kwai.videoeditor.proto.kn.VideoDeformModel
import com.kwai.videoeditor.ui.adapter.cameraadapter.CameraBeautyAdapter
import com.kwai.videoeditor.ui.adapter.cameraadapter.EffectAdapter
import com.kwai.videoeditor.ui.adapter.cameraadapter.EffectItemDecoration
import com.kwai.videoeditor.utils.openAllSdkAsset
import com.kwai.videoeditor.widget.customView.axis.refactor.NewTimeAxisView

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import unnamed.Analytics
import unnamed.BackPressListener
import unnamed.BasePresenter
import unnamed.BeautyDataRepository
import unnamed.ClickFilter
import unnamed.Clip
import unnamed.ConfirmDialogFragment2
import unnamed.CrashReporter2
import unnamed.EditorDialog
import unnamed.EditorReportHelper
import unnamed.EffectParams
import unnamed.ErrorReporter
import unnamed.LoadingDialogUtils
import unnamed.Logger2
import unnamed.ReportParamsConverter
import unnamed.SettingsHolder
import unnamed.ToastUtils
import unnamed.VideoProject
import unnamed.VideoProjectUtil

import java.util.ArrayList

class EffectBeautyEditorDialogPresenter : BasePresenter(), BackPressListener {

    /**
     * Category with id "-1", whose effect entities are the individual adjustable items shown after
     * the two fixed list entries; slider moves edit their intensities in place and
     * buildEffectParams reads them back.
     */
    private var categoryEntity: EffectCategoryEntity<BeautyEntity>? = null

    // set once the user discards the changes and the project is restored
    private var isDiscarded = false

    /**
     * Clip whose parameters the panel shows; updateFromPlayer compares against it to skip repeat
     * syncs, and applyParams targets it when apply-all is off.
     */
    private var currentClip: Clip? = null

    private var project: VideoProject? = null

    /**
     * Set by every applyCategory call; decides whether back dismisses at once or asks for
     * confirmation first.
     */
    private var hasChanges = false

    /**
     * Taken from the activity in onBind; supplies common analytics params and receives the undo
     * step on confirm.
     */
    private var editorViewModel: EditorActivityViewModel? = null

    @JvmField
    @BindView(R.id.bottom_view)
    var bottomView: ViewGroup? = null

    @BindView(R.id.error_tips)
    lateinit var errorTips: View

    /**
     * Its initial state comes from the stored setting; when checked, applyParams updates every
     * clip instead of only currentClip.
     */
    @JvmField
    @BindView(R.id.apply_all_checkbox)
    var mApplyAllCheckBox: CheckBox? = null

    @JvmField
    @BindView(R.id.content_view)
    var mContentView: ViewGroup? = null

    @JvmField
    @BindView(R.id.data_recycler_view)
    var mDataRecyclerView: RecyclerView? = null

    @JvmField
    @BindView(R.id.reset_btn)
    var mResetBtn: View? = null

    @JvmField
    @BindView(R.id.seek_bar)
    var mSeekBar: SeekBar? = null

    @JvmField
    @BindView(R.id.seek_panel)
    var mSeekPanel: ViewGroup? = null

    @JvmField
    @BindView(R.id.select_cover_view)
    var mSelectCoverView: View? = null

    @JvmField
    @BindView(R.id.top_title_layout)
    var mTopTitleLayout: View? = null

    /**
     * onBind adds this presenter and onUnbind removes it, so back presses reach onBackPressed only
     * while bound.
     */
    lateinit var mBackPressListeners: ArrayList<BackPressListener>

    @BindView(R.id.progress_bar)
    lateinit var progressBar: ProgressBar

    @BindView(R.id.refresh_btn)
    lateinit var refreshBtn: View

    @JvmField
    @BindView(R.id.revert_view)
    var revertView: View? = null

    @JvmField
    @BindView(R.id.seek_title)
    var seekTitle: TextView? = null

    @JvmField
    @BindView(R.id.seek_value)
    var seekValue: TextView? = null

    @JvmField
    @BindView(R.id.time_axis_view)
    var timeAxisView: NewTimeAxisView? = null

    @JvmField
    @BindView(R.id.title_view)
    var titleView: TextView? = null

    /**
     * These three lateinit dependencies are read from onBind onward, so they must be assigned
     * before binding.
     */
    lateinit var mVideoPlayer: VideoPlayer

    lateinit var mVideoEditor: VideoEditor

    lateinit var editorDialog: EditorDialog

    private var beautyAdapter: CameraBeautyAdapter? = null

    /**
     * Every loaded category, searched by id in findCategory; refilled on each load and emptied on
     * unbind.
     */
    private val categories = ArrayList<EffectCategoryEntity<BeautyEntity>>()

    /**
     * Category id in force: "0" means no beauty, "-1" the manual item category, and any other
     * value an auto level such as "5".
     */
    private var currentId = DEFAULT_BEAUTY_ID

    /**
     * Gathers exit-report values: reset is flagged in onResetBtnClick, level and apply-all are set
     * in confirmClick.
     */
    private val reporter = EffectBeautyExitReportParamsBuilder()

    /**
     * Only ever holds the project-restore work started by a confirmed discard.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * Acts only on user drags, so the programmatic max and progress updates in setSeekPanel do not
     * re-apply anything.
     */
    private val seekBarChangeListener = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            if (fromUser) {
                // With no beauty selected the slider is hidden, so a stray drag has nothing to
                // change.
                if (currentId.equals(DEFAULT_BEAUTY_ID, ignoreCase = true)) {
                    return
                }
                // Manual mode: the selected item takes progress/100 (35 becomes 0.35), then the
                // whole manual category is re-applied with sliderChanged set, so the editor
                // records an OTHER action.
                if (currentId.equals(CLEAR_BEAUTY_ID, ignoreCase = true)) {
                    beautyAdapter?.getSelectedItem()?.let { entity ->
                        seekValue?.text = progress.toString()
                        entity.intensity = progressToIntensity(progress)
                        categoryEntity?.let { applyCategory(it, true) }
                    }
                } else {
                    // auto beauty levels start at 1
                    val level = (progress + 1).toString()
                    // The slider runs 0..9 for levels 1..10, so progress 4 gives "5". currentId
                    // and the editor change only if a category with that level id was loaded.
                    findCategory(level)?.let { entity ->
                        currentId = level
                        seekValue?.text = level
                        // Storing the level on the auto entry lets a later tap on it reopen at
                        // this level.
                        beautyAdapter?.getSelectedItem()?.intensity = level.toFloat()
                        applyCategory(entity, true)
                    }
                }
            }
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {
        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {
        }
    }

    /**
     * Passes the entry's intensity, truncated to a whole-number string, as the category id. Only
     * the auto branch uses it, as the level: an intensity of 5f gives "5".
     */
    private val beautyItemClickListener = object : EffectAdapter.OnItemClickListener<BeautyEntity> {
        override fun onItemClick(view: View, position: Int, data: BeautyEntity) {
            applyBeautyEntity(data, data.intensity.toInt().toString(), true)
        }
    }

    companion object {

        private const val TAG = "EffectBeautyEditorDialogPresenter"
        private const val AUTO_BEAUTY_ID = "-2"
        private const val CLEAR_BEAUTY_ID = "-1"
        private const val DEFAULT_BEAUTY_ID = "0"
        /**
         * Auto level used both as the auto entry's starting intensity and when no level is passed
         * in.
         */
        private const val DEFAULT_AUTO_BEAUTY_INTENSITY = 5f
    }

    /**
     * Order matters: the project copy is taken before any change, the list and slider are wired
     * before data arrives, and the back listener is registered last.
     */
    override fun onBind() {
        assert(context != null)
        // Without a context the panel cannot build its views, so binding stops here.
        val resources = context?.resources ?: return
        editorViewModel = ViewModelProviders.of(activity).get(EditorActivityViewModel::class.java)
        // The project as the dialog opened, restored if the user discards the changes.
        project = mVideoEditor.getVideoProject().copy()
        mDataRecyclerView?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        val adapter = CameraBeautyAdapter(context!!, beautyItemClickListener)
        beautyAdapter = adapter
        mDataRecyclerView?.adapter = adapter
        // The divider drawable is read from a color resource; dp sizes for item spacing and
        // divider geometry follow.
        val divider = resources.getDrawable(R.color.editor_speed_pop_kedu_color, activity.theme)
        val decoration = EffectItemDecoration(resources.getDimensionPixelSize(R.dimen.dp_15), divider, beautyAdapter)
        decoration.setDividerWidth(resources.getDimensionPixelSize(R.dimen.dp_0_5))
        decoration.setDividerHeight(resources.getDimensionPixelSize(R.dimen.dp_36))
        decoration.setDividerOffset(resources.getDimensionPixelSize(R.dimen.dp_20))
        mDataRecyclerView?.addItemDecoration(decoration)
        mSeekBar?.setOnSeekBarChangeListener(seekBarChangeListener)
        mApplyAllCheckBox?.isChecked = SettingsHolder.isBeautyApplyAll(true)
        // Subscribed before loading, so early player events may arrive while categories is still
        // empty and findCategory finds nothing.
        bindPlayerEvents()
        initTitle()
        loadData()
        mBackPressListeners.add(this)
        Analytics.reportWithParams("edit_facial_beauty_click", EditorReportHelper.getCommonParams(editorViewModel!!))
    }

    /**
     * Leaves the back listener list and drops loaded categories.
     */
    override fun onUnbind() {
        mBackPressListeners.remove(this)
        categories.clear()
        // Disposes pending work, but not a project restore still running after a discard.
        if (!isDiscarded) compositeDisposable.clear()
    }

    private fun dismissEditorDialog() {
        editorDialog.dismiss()
    }

    /**
     * Every player action re-runs updateFromPlayer on the main thread; errors are only reported.
     */
    private fun bindPlayerEvents() {
        val player = mVideoPlayer
        addToAutoDisposes(player.getPlayerActionObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ updateFromPlayer(player) },
                { throwable ->
                    ErrorReporter.report("Y29tLmt3YWkudmlkZW9lZGl0b3IubXZwUHJlc2VudGVyLmVkaXRvcnByZXNlbnRlci5lZmZlY3RiZWF1dHkuRWZmZWN0QmVhdXR5RWRpdG9yRGlhbG9nUHJlc2VudGVyJGluaXRFdmVudExpc3RlbmVyJDEkMg==",
                        337, throwable)
                }))
    }

    private fun initTitle() {
        titleView?.text = context?.getString(R.string.all_camera_beauty)
    }

    /**
     * Shows the spinner and hides the retry controls, then loads the landmark model. A false
     * result yields an empty list, which takes the retry branch below.
     */
    private fun loadData() {
        progressBar.visibility = View.VISIBLE
        setRefreshVisibility(View.INVISIBLE)
        //beauty landmark
        addToAutoDisposes(WesterosResLoader.loadResources(activity, arrayOf("magic_ycnn_model_landmark").toList())
            .flatMap {
                if (it) BeautyDataRepository.loadBeautyCategories()
                else Observable.just<List<EffectCategoryEntity<BeautyEntity>>>(ArrayList())
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ list ->
                categories.clear()
                categories.addAll(list)
                progressBar.visibility = View.INVISIBLE
                setRefreshVisibility(View.INVISIBLE)
                // The list is built only when the "-1" manual category exists: position 0 no
                // beauty, 1 auto, 2 onward the manual items. applyClip relies on these positions.
                if (!list.isEmpty()) {
                    val categoryEntity = findCategory(CLEAR_BEAUTY_ID)
                    if (categoryEntity != null) {
                        this.categoryEntity = categoryEntity
                        val adapterList = arrayListOf<BeautyEntity>()
                        //1、清除美颜
                        adapterList.add(BeautyEntity().apply {
                            id = CLEAR_BEAUTY_ID
                            // iconPath holds the drawable resource id written as a string.
                            iconPath = R.drawable.beauty_no_icon.toString()
                            nameKey = activity.getString(R.string.no_beauty_str)
                            name = activity.getString(R.string.no_beauty_str)
                        })

                        //2 一键美颜
                        adapterList.add(BeautyEntity().apply {
                            id = AUTO_BEAUTY_ID
                            iconPath = R.drawable.icon_beauty_preset_bg.toString()
                            nameKey = activity.getString(R.string.beauty_auto)
                            name = activity.getString(R.string.beauty_auto)
                            intensity = DEFAULT_AUTO_BEAUTY_INTENSITY
                            defaultIntensity = DEFAULT_AUTO_BEAUTY_INTENSITY
                        })

                        //3 添加别的美颜项
                        adapterList.addAll(categoryEntity.effectEntities)

                        beautyAdapter?.setData(adapterList)
                        // Syncs the new list to whichever clip is under the playhead.
                        updateFromPlayer(mVideoPlayer)
                    }
                } else {
                    Logger2.warn(TAG, "Download beauty data is empty")
                    progressBar.visibility = View.INVISIBLE
                    setRefreshVisibility(View.VISIBLE)
                }
            }, { throwable ->
                ErrorReporter.report("Y29tLmt3YWkudmlkZW9lZGl0b3IubXZwUHJlc2VudGVyLmVkaXRvcnByZXNlbnRlci5lZmZlY3RiZWF1dHkuRWZmZWN0QmVhdXR5RWRpdG9yRGlhbG9nUHJlc2VudGVyJGxvYWREYXRhJDM=",
                    324, throwable)
                // On failure the spinner hides, refresh and error tips show, and a network-error
                // toast asks the user to retry.
                progressBar.visibility = View.INVISIBLE
                setRefreshVisibility(View.VISIBLE)
                Logger2.error(TAG, "Download beauty data exception: ", throwable)
                CrashReporter2.logException(throwable)
                ToastUtils.showToast(activity, activity.getString(R.string.net_error_retry))
            }))
    }

    /**
     * Records an undo step whose tip names the beauty feature; skipped if the view model is
     * missing.
     */
    private fun pushBackStep() {

        editorViewModel?.let {
            val stepTips = context!!.getString(R.string.back_step_tips,
                context!!.getString(R.string.all_camera_beauty))
            it.pushStep(stepTips)
        }

    }

    /**
     * With no changes the dialog closes at once. Otherwise a confirm dialog offers discarding; its
     * negative button only reports and leaves the panel open.
     */
    private fun onBackPressedInternal() {
        if (!hasChanges) {
            dismissEditorDialog()
            return
        }


        Analytics.report("edit_filter_add_cancel")
        val confirmDialog = ConfirmDialogFragment2()
        confirmDialog.setMessage(context!!.getString(R.string.editor_exit_beaity_tips))
        confirmDialog.setPositiveButton(context!!.getString(R.string.picture_background_not_save),
            object : ConfirmDialogFragment2.PositiveButtonListener {
                override fun onPositiveClick(fragment: ConfirmDialogFragment2, view: View) {
                    project?.let { project ->
                        isDiscarded = true
                        val loadingDialog = LoadingDialogUtils.createLoadingDialog(null, activity)
                        loadingDialog.show()
                        compositeDisposable.add(
                            Observable.fromCallable {
                                VideoProjectUtil.openAllSdkAsset(project)
                                true
                            }.subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe({
                                    loadingDialog.dismiss()
                                    // The project is reset on the main thread only after
                                    // openAllSdkAsset succeeds; on failure the loading dialog
                                    // closes and the edits stay.
                                    mVideoEditor.resetProject(project) //点击取消后需要重置参数
                                }, { throwable ->
                                    ErrorReporter.report("Y29tLmt3YWkudmlkZW9lZGl0b3IubXZwUHJlc2VudGVyLmVkaXRvcnByZXNlbnRlci5lZmZlY3RiZWF1dHkuRWZmZWN0QmVhdXR5RWRpdG9yRGlhbG9nUHJlc2VudGVyJHNob3dEaXNtaXNzQ29uZmlybSQxJG9uUG9zaXRpdmVCdG5DbGljayQxJDM=",
                                        212, throwable)
                                    loadingDialog.dismiss()
                                    Logger2.error(TAG, "VideoProjectUtil.openAllSdkAsset exception, " + throwable.message)
                                })
                        )
                    }
                    // The editor dialog closes at once, without waiting for the restore to finish.
                    dismissEditorDialog()
                    Analytics.report("edit_filter_add_cancel_confirm")
                }
            })
        confirmDialog.setNegativeButton(context!!.getString(R.string.all_cancel),
            object : ConfirmDialogFragment2.NegativeButtonListener {
                override fun onNegativeClick(fragment: ConfirmDialogFragment2, view: View) {
                    Analytics.report("edit_filter_add_cancel_exit")
                }
            })
        confirmDialog.showDialog(activity.fragmentManager, TAG)

    }

    /**
     * Ignores fast repeat clicks. Reports the chosen level and, for the manual category, appends
     * each item as "c_<id>" to "intensity|default" (for example "0.35|0.5"), then pushes an undo
     * step and closes.
     */
    @OnClick
    fun confirmClick(view: View) {
        if (ClickFilter.isFastClick(view)) {
            return
        }
        reporter.setIf_all(2)
        reporter.setLevel(currentId)
        val level = reporter.level
        if (level != null) {
            val params = reporter.build()
            if (level.equals(CLEAR_BEAUTY_ID, ignoreCase = true)) {
                categoryEntity?.effectEntities?.forEach { item ->
                    params.add(Pair.create("c_${item.id}", "${item.intensity}|${item.defaultIntensity}"))
                }
            }
            Analytics.reportWithParams("edit_facial_beauty_confirm", ReportParamsConverter.toParamsMap(params))
        }

        pushBackStep()
        dismissEditorDialog()
    }

    /**
     * Checking re-applies the current category to all clips through applyParams. Unchecking
     * changes no clip; it only stores the setting.
     */
    @OnCheckedChanged
    internal fun onApplyAllChecked(isChecked: Boolean) {
        if (isChecked) {
            //apply all
            findCategory(currentId)?.let { applyCategory(it) }
        }

        SettingsHolder.setBeautyApplyAll(isChecked)
    }

    /**
     * Always consumes the back press; dismissal happens in onBackPressedInternal.
     */
    override fun onBackPressed(): Boolean {
        onBackPressedInternal()
        return true
    }

    /**
     * Retries the whole load, including the landmark resource.
     */
    @OnClick
    internal fun onRefreshClick() {
        loadData()
    }

    /**
     * On confirm, applies category "0" (null params clear the beauty) and selects list position 0.
     * The UI updates without a second editor call, every manual item returns to its default
     * intensity, and the reset is flagged for the report.
     */
    @OnClick
    internal fun onResetBtnClick() {
        val confirmDialog = ConfirmDialogFragment2()
        confirmDialog.setMessage(context?.getString(R.string.beauty_reset_confirm_tips))
        confirmDialog.setPositiveButton(context?.getString(R.string.beauty_reset_default),
            object : ConfirmDialogFragment2.PositiveButtonListener {
                override fun onPositiveClick(fragment: ConfirmDialogFragment2, view: View) {
                    //reset beauty
                    findCategory(DEFAULT_BEAUTY_ID)?.let {
                        applyCategory(it)
                    }
                    beautyAdapter?.setSelectedPosition(0)
                    beautyAdapter?.getSelectedItem()?.let {
                        applyBeautyEntity(it, DEFAULT_BEAUTY_ID)
                    }

                    categoryEntity?.effectEntities?.forEach { effectEntity ->
                        effectEntity.intensity = effectEntity.defaultIntensity
                    }
                    reporter.setIf_reset(2)
                }
            })
        confirmDialog.setNegativeButton(context?.getString(R.string.all_cancel), null)
        confirmDialog.showDialog(activity.fragmentManager, "EditorBeautyConfirm")
    }

    /**
     * Refresh button and error tips always share one visibility.
     */
    private fun setRefreshVisibility(visibility: Int) {
        refreshBtn.visibility = visibility
        errorTips.visibility = visibility
    }

    /**
     * A null time counts as 0; when clips overlap, the first returned is used.
     */
    private fun findClipAt(timestamp: Double?): Clip? =
        mVideoEditor.getVideoProject().getClipsAt(timestamp ?: 0.0)?.firstOrNull()

    /**
     * Null or empty ids return null. Otherwise the first category whose id matches, ignoring case,
     * wins.
     */
    private fun findCategory(categoryId: String?): EffectCategoryEntity<BeautyEntity>? {
        categoryId.takeIf { !it.isNullOrEmpty() }?.apply {
            categories.forEach {
                if (categoryId.equals(it.id, ignoreCase = true)) {
                    return it
                }
            }
        }
        return null
    }

    /**
     * currentClip is set even when the clip's category is not loaded; in that case nothing else
     * changes.
     */
    private fun applyClip(clip: Clip) {
        currentClip = clip

        val beautyParams = clip.getBeautyParams()
        // A clip without beauty params counts as category "0".
        val categoryId = beautyParams?.getCategoryId() ?: DEFAULT_BEAUTY_ID
        var viewSelectedPos = -1

        findCategory(categoryId)?.let { entity ->
            when {
                // Manual category: stored values fill the items, and position 2, the first manual
                // item, is selected.
                CLEAR_BEAUTY_ID.equals(entity.id, true) -> {
                    applyEffectParams(entity, clip.getBeautyParams())
                    viewSelectedPos = 2
                }
                DEFAULT_BEAUTY_ID.equals(entity.id, true) -> {
                    //default
                    categoryEntity?.apply { applyEffectParams(this, null) }

                    viewSelectedPos = 0

                }
                else -> {

                    viewSelectedPos = 1
                    categoryEntity?.apply { applyEffectParams(this, null) }
                }
            }
            beautyAdapter?.setSelectedPosition(viewSelectedPos)

            // UI-only sync (applyToEditor false): a clip stored as "7" selects auto with currentId
            // "7" and slider progress 6.
            beautyAdapter?.getSelectedItem()?.let { applyBeautyEntity(it, entity.id) }

        }
    }

    /**
     * Category "0" or a null id gives null params, which clears beauty; any other category is
     * built into params. Each call marks the panel changed and refreshes the reset button.
     */
    private fun applyCategory(categoryEntity: EffectCategoryEntity<BeautyEntity>, sliderChanged: Boolean = false) {
        val applyAll = mApplyAllCheckBox?.isChecked
        val defaultCategory = categoryEntity.id == null ||
                categoryEntity.id.equals(DEFAULT_BEAUTY_ID, ignoreCase = false)
        val params = if (defaultCategory) {
            Logger2.info(TAG, "Clear beauty")
            null
        } else buildEffectParams(categoryEntity)
        applyParams(params, applyAll, sliderChanged)
        hasChanges = true
        setResetEnabled(categoryEntity)
    }

    /**
     * Trailer clips take no beauty. The slider is hidden, and the toast shows only for user
     * actions.
     */
    private fun isTrailerSelected(showToast: Boolean): Boolean {
        currentClip?.let { clip ->
            if (clip.getTrackType() == Clip.trailerType()) {
                if (showToast) {
                    ToastUtils.showToast(activity,
                        activity.getString(R.string.editor_trail_beauty_tips))
                }
                setSeekPanel(View.INVISIBLE, 0, 0)
                return true
            }
        }
        return false
    }

    /**
     * Copies a clip's stored values into the item intensities, falling back to defaults; null
     * params reset every bright, soften and deform item. Deform items match on their first effect
     * id, and other types are left as they are.
     */
    private fun applyEffectParams(categoryEntity: EffectCategoryEntity<BeautyEntity>, params: EffectParams?) {
        categoryEntity.effectEntities.forEach {
            when {
                it.effectType == EffectType.EFFECT_TYPE_BRIGHT -> {
                    it.intensity = params?.getBright() ?: it.defaultIntensity
                }
                it.effectType == EffectType.EFFECT_TYPE_SOFTEN -> {
                    it.intensity = params?.getSoften() ?: it.defaultIntensity
                }
                it.effectType == EffectType.EFFECT_TYPE_DEFORM -> {
                    if (it.effects.isNotEmpty()) {
                        val deformId = it.effects[0].toInt()
                        it.intensity = deformIntensity(deformId, params,
                            it.defaultIntensity)
                    }
                }
            }
        }
    }

    /**
     * The first model whose mode equals deformId supplies the intensity; with no match or no
     * models, the default is returned.
     */
    private fun deformIntensity(deformId: Int, params: EffectParams?, defaultIntensity: Float): Float {
        val models = params?.getDeformModels()
        if (models != null && models.isNotEmpty()) {
            for (model in models) {
                if (model.mode == deformId) {
                    return model.intensity
                }
            }
        }
        return defaultIntensity
    }

    /**
     * Syncs only when the clip changes, so playback within one clip keeps the user's current
     * selection.
     */
    private fun updateFromPlayer(player: VideoPlayer) {
        val clip = findClipAt(player.getCurrentTime())
        if (clip != null && clip != currentClip) {
            applyClip(clip)
        }
    }

    /**
     * Max and progress are written only when the panel shows; max is set before progress so the
     * progress is not clamped to the old max.
     */
    private fun setSeekPanel(visibility: Int, progress: Int, maxProgress: Int) {
        mSeekPanel?.visibility = visibility
        if (visibility == View.VISIBLE) {
            mSeekBar?.max = maxProgress
            mSeekBar?.progress = progress
        }
    }

    /**
     * Chooses one of three modes by entry id. currentId is set before the trailer check, and
     * applyToEditor decides whether the editor is updated or only the reset button.
     */
    private fun applyBeautyEntity(beautyEntity: BeautyEntity, fromCategoryId: String?, applyToEditor: Boolean = false) {
        if (CLEAR_BEAUTY_ID.equals(beautyEntity.id, true)) {
            currentId = DEFAULT_BEAUTY_ID

            if (isTrailerSelected(applyToEditor)) {
                return
            }

            setSeekPanel(View.INVISIBLE, 0, 0)

            findCategory(currentId)?.let { entity ->
                if (applyToEditor) applyCategory(entity) else setResetEnabled(entity)
            }
        } else if (AUTO_BEAUTY_ID.equals(beautyEntity.id, true)) {
            // Auto level comes from the caller or defaults to "5"; the slider shows level minus
            // one over 0..9.
            currentId = fromCategoryId ?: DEFAULT_AUTO_BEAUTY_INTENSITY.toInt().toString()

            if (isTrailerSelected(applyToEditor)) {
                return
            }

            seekTitle?.text = beautyEntity.nameKey
            seekValue?.text = currentId
            setSeekPanel(View.VISIBLE, Integer.parseInt(currentId) - 1, 9)

            findCategory(currentId)?.let { entity ->
                if (applyToEditor) applyCategory(entity) else setResetEnabled(entity)
            }

        } else {
            // Any other entry is a manual item: currentId becomes "-1" and the slider shows
            // intensity*100 over 0..100, so 0.35 shows 35.
            currentId = CLEAR_BEAUTY_ID

            if (isTrailerSelected(applyToEditor)) {
                return
            }

            val progressValue = intensityToProgress(beautyEntity.intensity)

            seekTitle?.text = beautyEntity.nameKey
            seekValue?.text = progressValue.toString()
            setSeekPanel(View.VISIBLE, progressValue, 100)

            findCategory(currentId)?.let { entity ->
                if (applyToEditor) applyCategory(entity) else setResetEnabled(entity)
            }
        }
    }

    /**
     * Requires a non-null id, which applyCategory guarantees. Bright and soften take item
     * intensities. Every deform effect id becomes a model carrying its item's intensity, and the
     * array is rebuilt after each deform item, so the final one holds all. Other types are
     * skipped.
     */
    private fun buildEffectParams(categoryEntity: EffectCategoryEntity<BeautyEntity>): EffectParams {
        val params = EffectParams()
        params.setCategoryId(categoryEntity.id!!)
        val deformModel = ArrayList<VideoDeformModel>()
        categoryEntity.effectEntities.forEach {
            when (it.effectType) {
                EffectType.EFFECT_TYPE_BRIGHT -> {
                    params.setBright(it.intensity)
                }
                EffectType.EFFECT_TYPE_SOFTEN -> {
                    params.setSoften(it.intensity)
                }
                EffectType.EFFECT_TYPE_DEFORM -> {
                    it.effects.forEach { i->
                        deformModel.add(VideoDeformModel().apply {
                            this.setMode(i.toInt())
                            this.setIntensity(it.intensity)
                        })
                    }
                    params.setDeformModels(deformModel.toTypedArray())
                }
                else -> return@forEach
            }
        }
        return params
    }

    private fun applyParams(params: EffectParams?, all: Boolean?, sliderChanged: Boolean) {
        // Slider drags use OTHER, and all other changes use PROJECT_CHANGE.
        val action= if(sliderChanged){
            VideoEditor.OperationAction.OTHER
        }else VideoEditor.OperationAction.PROJECT_CHANGE

        if (all == true) {
            //all clips
            mVideoEditor.updateAllBeauty(params, action)
        } else {
            Logger2.info(TAG, "Update $currentClip beauty ${params?.getSoften()} ${params?.getBright()}")
            // With apply-all off and no current clip, nothing is updated.
            currentClip?.apply {
                mVideoEditor.updateBeauty(getId(), params, action)
            }
        }
    }

    /**
     * Maps slider progress 0..100 to intensity 0..1.
     */
    private fun progressToIntensity(progress: Int): Float {
        return progress.toFloat() / 100
    }

    /**
     * Truncates, so 0.356 becomes 35.
     */
    private fun intensityToProgress(intensity: Float): Int {
        return (intensity * 100).toInt()
    }

    private fun setResetEnabled(categoryEntity: EffectCategoryEntity<BeautyEntity>) {
        // Reset is disabled only while no beauty (category "0") is in force.
        mResetBtn?.isEnabled = !DEFAULT_BEAUTY_ID.equals(categoryEntity.id, true)
    }

}
