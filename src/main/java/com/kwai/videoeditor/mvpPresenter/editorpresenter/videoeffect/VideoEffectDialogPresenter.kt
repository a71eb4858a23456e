/*
 * Runs a dialog for picking a video effect. onInit reads the mode and, for replace or copy, the
 * edited effect. It then loads the remote effect groups, zipped with one locally cached group
 * placed in front, and shows them in a tabbed pick panel. Picking a material builds a VideoEffect
 * on an IO thread and hands it to the view model: a new effect at the playhead, or a copy of the
 * edited one that keeps its range and track. Dismissing cancels pending work, clears the cache,
 * closes the dialog and pushes an undo step. The fields effect, effectId, actionType and
 * useRandomId carry state between these callbacks.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.videoeffect

import android.animation.ObjectAnimator
import android.view.View
import butterknife.BindView
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.kwai.video.editorsdk2.EditorSdk2Utils
import com.kwai.videoeditor.R
import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.models.project.videoeffect.VideoEffect
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel
import com.kwai.videoeditor.mvpModel.entity.editor.VideoEffectOperateInfo
import com.kwai.videoeditor.mvpModel.entity.videoeffect.VideoEffectResultJsonBean
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer
import com.kwai.videoeditor.widget.customView.viewpager.CommonPickPanel
import com.kwai.videoeditor.widget.customView.viewpager.CommonRecycleViewHolder
import java.io.File
import unnamed.AndroidSchedulers
import unnamed.BackPressListener
import unnamed.BasePresenter
import unnamed.BiFunction
import unnamed.CacheAwareFetcher
import unnamed.Consumer
import unnamed.EditorDialog
import unnamed.EffectCache
import unnamed.EffectDurationHelper
import unnamed.EffectGroup
import unnamed.EffectGroupMapper
import unnamed.EffectItem
import unnamed.EffectPathHelper
import unnamed.ErrorReporter
import unnamed.ExtraInfo
import unnamed.FadeCalculator
import unnamed.Function
import unnamed.ItemClickListener
import unnamed.Logger2
import unnamed.Observable
import unnamed.PageDataSetter
import unnamed.PageTracker
import unnamed.PickItemType
import unnamed.PickPanelAdapter
import unnamed.ReportManager
import unnamed.ResourceFileName
import unnamed.ResourceItem
import unnamed.ResourceRequest
import io.reactivex.schedulers.Schedulers
import unnamed.TabSelectListener
import unnamed.TaskManager
import unnamed.TimeRange
import unnamed.TimelineUtils
import unnamed.ToastUtils
import unnamed.TrackFinder
import unnamed.VideoEffectBean
import unnamed.VideoProject

/**
 * Presenter for video effect dialog.
 */
class VideoEffectDialogPresenter : BasePresenter(),
    ItemClickListener<EffectItem>, BackPressListener {

    /**
     * Bound from the dialog layout; these views must be bound before onInit, because setupViews
     * and loadEffectListData use them there.
     */
    @BindView(R.id.category_tab)
    lateinit var categoryTab: TabLayout
    @BindView(R.id.confirm_btn)
    lateinit var confirmBtn: View
    @BindView(R.id.list_pick_widget)
    lateinit var listPickWidget: CommonPickPanel<EffectItem, EffectGroup, PickItemType>
    @BindView(R.id.loading_view)
    lateinit var loadingView: View
    @BindView(R.id.empty_tip_tv)
    lateinit var emptyTipTv: View

    /**
     * onInit reads "action" as an Int, and in modes 1 and 5 reads "effect_id" as a Long; a missing
     * or differently typed value makes the cast throw.
     */
    lateinit var extraInfo: ExtraInfo
    lateinit var editorDialog: EditorDialog
    /**
     * setupViews adds this presenter, and close and onDestroy remove it, so back presses reach
     * onBackPressed only while the dialog is open.
     */
    lateinit var mBackPressListeners: java.util.ArrayList<BackPressListener>
    lateinit var videoPlayer: VideoPlayer
    lateinit var editorActivityViewModel: EditorActivityViewModel
    lateinit var videoEditor: VideoEditor

    /**
     * Holds name, content and category from the latest selection; they are sent on each click and
     * again on exit.
     */
    private var reportParams: MutableMap<String, String> = HashMap<String, String>()
    /**
     * Supplies the local group shown at page 0, stores each selected bean and is cleared on
     * dismiss.
     */
    private var effectCache = EffectCache<EffectItem>("video_effect")
    /**
     * Becomes false after the first applied effect, so a later add-mode build reuses effectId;
     * onItemCleared sets it back to true when leaving replace mode.
     */
    private var useRandomId = true
    /**
     * Recreated by every non-empty showEffectList; ShowListRunnable skips filling the panel while
     * it is null.
     */
    var pickHelper: PickPanelAdapter? = null
        private set
    private var loadingAnimator: ObjectAnimator? = null
    /**
     * Set from extras in modes 1 and 5, updated on each applied effect and reset to 0 when an item
     * is cleared.
     */
    private var effectId: Long = 0
    // 0: add a new effect, 1: replace the edited effect, 5: copy
    private var actionType = 0
    /**
     * Keeps the opening mode, because actionType changes as items are picked and cleared;
     * onDismiss names the undo step from this value.
     */
    private var initialActionType = 0
    private var effect: VideoEffect? = null
    /**
     * Captured once in onInit; new effects in add mode start at this time.
     */
    private var currentPosition: Double = 0.0

    override fun onInit() {
        super.onInit()
        // The mode and edited effect must be known before loadEffectListData, whose subscriber
        // preselects the edited effect's resource.
        actionType = extraInfo.get("action") as Int
        initialActionType = actionType
        if (actionType == 1 || actionType == 5) {
            // Only replace and copy modes read "effect_id", and it must be a Long.
            effectId = extraInfo.get("effect_id") as Long
            // May be null if no effect has this ID; then nothing is preselected, and buildEffect
            // returns null outside add mode.
            effect = videoEditor.project.getEffectById(effectId)
        }
        currentPosition = videoPlayer.clampedPlaybackTime
        videoEditor.init()
        setupViews()
        loadEffectListData()
    }

    /**
     * Stops pending tasks and the endless spinner even when the dialog is torn down without
     * confirm or back.
     */
    override fun onDestroy() {
        super.onDestroy()
        TaskManager.cancelAll()
        loadingAnimator?.cancel()
        mBackPressListeners.remove(this)
    }

    private fun close() {
        ReportManager.reportExit(reportParams)
        mBackPressListeners.remove(this)
        // An empty list makes showEffectList only hide the spinner before the dialog is dismissed.
        showEffectList(0, 0, ArrayList<EffectGroup>())
        editorDialog.dismiss()
    }

    private fun setupViews() {
        mBackPressListeners.add(this)
        confirmBtn.setOnClickListener { onDismiss() }
        // Tabs follow the panel's pager; false means the tabs are not rebuilt automatically when
        // the pager adapter changes.
        categoryTab.setupWithViewPager(listPickWidget.viewPager, false)
        categoryTab.addOnTabSelectedListener(TabSelectListener())
        // One turn every 1000 ms, repeated until showEffectList, onDismiss or onDestroy cancels
        // it.
        loadingAnimator = ObjectAnimator.ofFloat(loadingView, "rotation", 0f, 360f)
        loadingAnimator?.duration = 1000
        loadingAnimator?.repeatCount = ObjectAnimator.INFINITE
    }

    private fun loadEffectListData() {
        loadingAnimator?.start()
        loadingView.visibility = View.VISIBLE

        val request = ResourceRequest.RequestParamsBuilder("/rest/n/snapcut/app/videoEffect/getVideoEffects")
            .setBizType("VIDEO_EFFECT")
            .build()

        // takeLast(1) keeps only the final emission, so if the fetcher emits a cached result and
        // then a fresh one, only the last is parsed.
        val requestObservable = CacheAwareFetcher.fetchWithCache(request)
            .takeLast(1)
            .map(EffectJsonParser)

        // 本地 effect
        val localType = object : com.google.common.reflect.TypeToken<List<VideoEffectBean>>() {}.type
        // The locally stored beans become a single group.
        val localObservable = effectCache.getCached(localType)
            .map { effectCache.toEffectGroup(it) }

        // zip waits for one value from each source, so the list appears only after both remote and
        // local data arrive; an error in either goes to the error consumer.
        addDisposable(
            Observable.zip(requestObservable, localObservable,
                BiFunction<ArrayList<EffectGroup>, EffectGroup, ArrayList<EffectGroup>> { list, bean ->
                    list.addBeanAtHead(bean)
                    list.forEach {
                        val config = it.config
                        config.setColumnCount(4)
                        config.setTitleVisible(true)
                        config.setMoreVisible(true)
                    }
                    return@BiFunction list
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<ArrayList<EffectGroup>> { list ->
                    var targetIndex = 0
                    // Page 1 is the first remote group, used when nothing matches.
                    var targetPage = 1
                    effect?.let { effect ->
                        outer@ for ((i, bean) in list.withIndex()) {
                            // Page 0 is skipped, so the edited effect is matched in its remote
                            // category; e.g. a match at item 2 of list[3] gives targetPage 3 and
                            // targetIndex 2.
                            if (i == 0) {
                                continue
                            }
                            for ((j, item) in bean.items.orEmpty().withIndex()) {
                                val effectBean = item as VideoEffectBean
                                if (effectBean.id == effect.resourceId) {
                                    effectBean.isSelected = true
                                    targetIndex = j
                                    targetPage = i
                                    break@outer
                                }
                            }
                        }
                    }
                    showEffectList(targetPage, targetIndex, list)
                }, Consumer<Throwable> {
                    ErrorReporter.report("Y29tLmt3YWkudmlkZW9lZGl0b3IubXZwUHJlc2VudGVyLmVkaXRvcnByZXNlbnRlci52aWRlb2VmZmVjdC5WaWRlb0VmZmVjdERpYWxvZ1ByZXNlbnRlciRsb2FkRWZmZWN0TGlzdERhdGEkMw==",
                        210, it)
                    it.printStackTrace()
                    // On failure, the empty list only hides the spinner.
                    showEffectList(1, 0, ArrayList<EffectGroup>())
                })
        )
    }

    private fun onDismiss() {
        TaskManager.cancelAll()
        loadingAnimator?.cancel()
        // getHandler is null when the view is detached. Removing callbacks drops a still-pending
        // ShowListRunnable, and disabling the panel blocks further picks.
        listPickWidget.handler?.removeCallbacksAndMessages(null)
        listPickWidget.isEnabled = false
        // close runs whether clearing the cache succeeds or fails.
        addDisposable(effectCache.clearCache()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                close()
            }, Consumer<Throwable> {
                ErrorReporter.report("Y29tLmt3YWkudmlkZW9lZGl0b3IubXZwUHJlc2VudGVyLmVkaXRvcnByZXNlbnRlci52aWRlb2VmZmVjdC5WaWRlb0VmZmVjdERpYWxvZ1ByZXNlbnRlciRvbkRpc21pc3MkMg==",
                    332, it)
                it.printStackTrace()
                close()
            }))
        // Without a loaded project, no undo step is pushed, but the subscription above still
        // closes the dialog.
        if (!videoEditor.isProjectLoaded) return
        val context = context
        // The verb comes from the opening mode; e.g. a dialog opened in mode 1 pushes the replace
        // label even if items were cleared and re-picked. Other modes push nothing.
        when (initialActionType) {
            0 -> {
                val tip = activity.getString(R.string.back_step_twotips,
                    context?.getString(R.string.editor_video_effect),
                    context?.getString(R.string.editor_add))
                editorActivityViewModel.pushStep(tip)
            }
            1 -> {
                val tip = activity.getString(R.string.back_step_twotips,
                    context?.getString(R.string.editor_video_effect),
                    context?.getString(R.string.editor_replace))
                editorActivityViewModel.pushStep(tip)
            }
            5 -> {
                val tip = activity.getString(R.string.back_step_twotips,
                    context?.getString(R.string.editor_video_effect),
                    context?.getString(R.string.editor_copy))
                editorActivityViewModel.pushStep(tip)
            }
        }
    }

    override fun onBackPressed(): Boolean {
        onDismiss()
        // true marks the back press as handled.
        return true
    }

    override fun onItemClick(model: CommonRecycleViewHolder<EffectItem>): Boolean {
        // After an effect is applied in add mode, the next click switches to replace, so
        // buildEffect copies that effect instead of creating another.
        if (actionType == 0 && effect != null) {
            actionType = 1
        }
        return false
    }

    override fun onMaterialSelected(pageIndex: Int, position: Int, materialBean: ResourceItem) {
        // A bean without a resource path only shows the network-failure toast.
        if (materialBean is VideoEffectBean && !materialBean.resourcePath.isNullOrEmpty()) {
            applyEffect(materialBean)
            // Null fields are reported as empty strings.
            reportParams["name"] = materialBean.id ?: ""
            reportParams["content"]  = materialBean.name ?: ""
            reportParams["category"] = materialBean.category ?: ""
            ReportManager.reportClick(reportParams)
            // Stored so it appears in the local group the next time the list loads.
            effectCache.store(materialBean)
        } else {
            ToastUtils.show(R.string.network_failed_toast)
        }
    }

    /**
     * Called on an IO thread from applyEffect. Returns null when a non-add mode has no effect, or
     * when the bean lacks an id or a resource path.
     */
    private fun buildEffect(bean: VideoEffectBean): VideoEffect? {
        val effect = if (actionType == 0) {
            VideoEffect.create().apply {
                if (useRandomId) {
                    setID(EditorSdk2Utils.getRandomID())
                } else {
                    setID(effectId)
                }
            }
        } else {
            this.effect?.copy() ?: return null
        }
        effect.resourceId = bean.id ?: return null
        effect.name = bean.name!!
        effect.resourcePath = bean.resourcePath ?: return null

        if (actionType == 0) {
            // Starts at the playhead with the helper's duration; e.g. position 3.0 and duration
            // 2.0 give 3.0–5.0, which the code below replaces when a track is found.
            effect.timeRange = TimeRange(currentPosition,
                currentPosition + EffectDurationHelper.getDuration(effect))
            val fadeEffect = FadeCalculator.calculate(videoEditor.project,
                currentPosition, EffectDurationHelper.getDuration(effect))?.duration ?: 0.0
            // With no track at the playhead, the effect keeps the playhead range and skips the
            // resource check.
            val clipTrack = TrackFinder.findTrack(videoEditor.project, currentPosition) ?: return effect
            val videoTrackID = clipTrack.trackId
            if (videoTrackID == 0L) {
                // The exception reaches the error handler in applyEffect.
                throw IllegalArgumentException("videoTrackID = 0")
            }
            val time = if (videoTrackID != 0L) {
                // The playhead is mapped into the track's time; the final range then lasts
                // fadeEffect seconds from there.
                TimelineUtils.mapTime(videoEditor.project, videoTrackID, currentPosition)
            } else {
                currentPosition
            }
            effect.trackId = videoTrackID
            effect.timeRange = TimeRange(time, time + fadeEffect)
            checkEffectResource(effect, videoEditor.project)
        } else {
            // Replace and copy keep the original range and track; only id, name and resource path
            // change.
            this.effect?.let {
                effect.timeRange = it.timeRange.clone()
                effect.trackId = it.trackId
                checkEffectResource(effect, videoEditor.project)
            }
        }
        return effect
    }

    private fun ArrayList<EffectGroup>.addBeanAtHead(bean: EffectGroup)
            : ArrayList<EffectGroup> {
        // Mutates the list in place and returns it.
        this.add(0, bean)
        return this
    }

    /**
     * Parses the response body into groups; a missing resourceList yields an empty list.
     */
    private object EffectJsonParser : Function<String, ArrayList<EffectGroup>> {
        override fun apply(jsonString: String): ArrayList<EffectGroup> {
            val gson = Gson()
            val bean = gson.fromJson<VideoEffectResultJsonBean>(jsonString,
                object : com.google.gson.reflect.TypeToken<VideoEffectResultJsonBean>() {}.type)
            val modelList = bean?.resourceList
            return if (modelList != null) EffectGroupMapper.toEffectGroups(modelList) else ArrayList<EffectGroup>()
        }
    }

    private fun applyEffect(bean: VideoEffectBean) {
        // The effect is built off the main thread and applied on it; a null result is ignored.
        addDisposable(Observable.fromCallable { buildEffect(bean) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ effect ->
                effect?.let {
                    effectId = effect.id
                    this.effect = effect
                    editorActivityViewModel.setVideoEffectOperation(
                        VideoEffectOperateInfo(effect.id, effect, actionType))
                    if (useRandomId) {
                        useRandomId = false
                    }
                }
            }, {
                ErrorReporter.report("Y29tLmt3YWkudmlkZW9lZGl0b3IubXZwUHJlc2VudGVyLmVkaXRvcnByZXNlbnRlci52aWRlb2VmZmVjdC5WaWRlb0VmZmVjdERpYWxvZ1ByZXNlbnRlciRidWlsZEVmZmVjdCQz",
                    232, it)
                it.printStackTrace()
            }))
    }

    private fun showEffectList(page: Int, position: Int,
                               list: java.util.ArrayList<EffectGroup>) {
        // The spinner is always stopped, even for an empty list, which ends here.
        loadingAnimator?.cancel()
        loadingView.visibility = View.GONE
        if (list.isEmpty()) {
            return
        }
        pickHelper = PickPanelAdapter(this,
            false, false, true)
        listPickWidget.isEnabled = true
        // The arguments go page first, then position, after a 250 ms delay.
        listPickWidget.postDelayed(ShowListRunnable(list, page, position), 250)
    }

    override fun onItemCleared(pageIndex: Int, holder: CommonRecycleViewHolder<EffectItem>) {
        holder.view.isSelected = false
        // Type 4 with a null effect is posted for the current effectId, after which the presenter
        // forgets that effect.
        editorActivityViewModel.setVideoEffectOperation(
            VideoEffectOperateInfo(effectId, null, 4))
        effect = null
        effectId = 0
        // Replace mode falls back to add, and the next add gets a fresh random ID.
        if (actionType == 1) {
            actionType = 0
            useRandomId = true
        }
    }

    /**
     * position receives the page index, and index the item position within that page.
     */
    private inner class ShowListRunnable(private val list: ArrayList<EffectGroup>,
                                         private val position: Int, private val index: Int) : Runnable {
        override fun run() {
            // An out-of-range page falls back to 0; e.g. 5 with 3 groups gives page 0.
            val currentPage = if (list.size == 0) {
                0
            } else {
                if (position > list.size - 1) 0 else position
            }
            pickHelper?.let { pickHelper ->
                listPickWidget.setPageData(
                    list, pickHelper, true, true, false, false, false)
                listPickWidget.setCurrentPage(currentPage)
                // Selection is posted so it runs after the current message, following the page
                // switch.
                listPickWidget.post {
                    pickHelper.selectItem(position, index)
                }
            }
            PageTracker.track(position, list.size, activity, categoryTab, emptyTipTv)
        }
    }


    /**
     * Only logs whether the background video exists for the effect; the effect itself is not
     * changed.
     */
    private fun checkEffectResource(effect: VideoEffect, project: VideoProject) {
        val videoDirPath = EffectPathHelper
            .getPath(project.width.toDouble() / project.height,
                effect.resourcePath)
        val fileName = ResourceFileName(videoDirPath)
        val backgroundVideoPath = File(videoDirPath, fileName.fileName)
        Logger2.log("VideoEffectDialogPresenter",
            "effectResourceCheck effectName:" + effect.name
                    + ", backgroundVideo:"
                    + backgroundVideoPath.absoluteFile
                    + " exists:"
                    + backgroundVideoPath.exists())
    }
}
