/*
 * Drives the face-magic panel of the editor. It fills a horizontal list with the first category
 * from a cache-aware request, adds a chosen magic at the stored startTime (replacing any magic
 * already there), deletes the magic under the playhead, and highlights the list entry matching the
 * magic at the current time. onBind wires the view-model observers, the list with its fetch, and
 * the player streams, registering Rx subscriptions through addDisposable. startTime, endTime and
 * loopEnabled are shared with SeekLoopListener. currentModelId marks a pending add until a MAGIC
 * pop-window state with looping off commits it.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.facemagic

import android.util.Pair
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import com.kwai.video.editorsdk2.EditorSdk2Utils
import com.kwai.videoeditor.PlayerAction
import com.kwai.videoeditor.R
import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel
import com.kwai.videoeditor.mvpModel.entity.editor.FaceMagicOperateInfo
import com.kwai.videoeditor.mvpModel.entity.facemagic.FaceMagicCategoryEntity
import com.kwai.videoeditor.mvpModel.entity.facemagic.FaceMagicEntity
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer
import com.kwai.videoeditor.proto.kn.TimeRangeModel
import com.kwai.videoeditor.proto.kn.VideoFaceMagicModel
import com.kwai.videoeditor.ui.adapter.cameraadapter.EffectItemDecoration
import com.kwai.videoeditor.utils.computeMagicTimeRange
import com.kwai.videoeditor.widget.dialog.EditorDialogType
import unnamed.AndroidSchedulers
import unnamed.Analytics
import unnamed.AnalyticsParams
import unnamed.BasePresenter
import unnamed.CacheAwareFetcher
import unnamed.CompositeDisposable
import unnamed.FadeCalculator
import unnamed.FaceMagicItemClickListener
import unnamed.IoScheduler
import unnamed.PopWindowState
import unnamed.ResourceRequest
import unnamed.ErrorReporter.SchedulerFactory
import unnamed.TimelineUtils

class EditorFaceMagicPresenter : BasePresenter(), FaceMagicItemClickListener {
    /**
     * Handed to the adapter as well; onUnbind clears it.
     */
    private val disposables = CompositeDisposable()

    /**
     * When true, SeekLoopListener pauses near endTime, and a MAGIC pop-window state stores the
     * playhead into startTime instead of committing the pending add.
     */
    var loopEnabled = false

    /**
     * startTime is where addFaceMagic places a new magic; endTime is the loop end, set by
     * refreshMagicDuration and read by SeekLoopListener.
     */
    var startTime = 0.0
    var endTime = 0.0

    @BindView(R.id.face_magic_no_face_layout)
    @JvmField
    var noFaceLayout: View? = null

    @BindView(R.id.rv_face_magic)
    @JvmField
    var recyclerView: RecyclerView? = null

    lateinit var videoPlayer: VideoPlayer
    lateinit var videoEditor: VideoEditor

    /**
     * Last value from the player's no-face stream; updateNoFaceLayout shows the warning only while
     * this is set.
     */
    private var noFaceWarning = false

    private var editorActivityViewModel: EditorActivityViewModel? = null

    private var layoutManager: LinearLayoutManager? = null
    /**
     * Id of the most recently added magic; non-null means an add that the MAGIC pop-window handler
     * still has to confirm.
     */
    var currentModelId: Long? = null

    override fun onBind() {
        super.onBind()
        assert(context != null)

        observeViewModel()

        initRecyclerView()

        observePlayerActions()

        // getHasNoFaceFlowable may return null, hence the null check before registering. A true
        // value shows the warning at once; false only clears the flag and leaves the layout until
        // the next update.
        val d = videoPlayer.getHasNoFaceFlowable()
                ?.subscribe({ hasNoFace ->
                    if (hasNoFace) {
                        noFaceWarning = true
                        updateNoFaceLayout()
                    } else {
                        noFaceWarning = false
                    }
                }, SchedulerFactory.createErrorConsumer("", 93))
        if (d != null) {
            addDisposable(d)
        }
    }

    override fun onUnbind() {
        super.onUnbind()
        disposables.clear()
    }

    private fun observePlayerActions() {
        val player = videoPlayer
        // Seeks re-highlight only while the editor action is 11, so seeks in other modes leave the
        // selection alone.
        addDisposable(player.seekFlowable.subscribe({
            if (editorActivityViewModel?.action?.value == 11) {
                highlightCurrentFaceMagic(player.clampedPlaybackTime)
            }
        }, ErrorReporter))
        // Every action change refreshes the warning, since its visibility depends on actions 11
        // and 14.
        editorActivityViewModel?.action?.observe(activity, Observer { action ->
            if (action != null && action == 11) {
                highlightCurrentFaceMagic(videoPlayer.clampedPlaybackTime)
            }
            updateNoFaceLayout()
        })
        observeTimeLineScrolling()
    }

    private fun observeTimeLineScrolling() {
        editorActivityViewModel?.isTimeLineScrolling?.observe(activity, Observer {
            updateNoFaceLayout()
        })
    }

    private fun observeViewModel() {
        editorActivityViewModel?.faceMagicAdd?.observe(activity, Observer { faceMagicEntity ->
            if (faceMagicEntity != null) {
                addFaceMagic(faceMagicEntity)
            }
        })

        editorActivityViewModel?.popWindowState?.observe(activity, Observer<PopWindowState> { state ->
            if (state.dialogType == EditorDialogType.MAGIC) {
                highlightCurrentFaceMagic(state.time)
                // With looping off the pending add is committed: the entity last posted to
                // faceMagicAdd is logged, whether or not it was the one added.
                if (!loopEnabled) {
                    val curEntity = editorActivityViewModel?.faceMagicAdd?.value
                    Analytics.logEvent("edit_magic_add", AnalyticsParams.ParamsBuilder.build(Pair("name",
                            curEntity?.name),
                            Pair("id", curEntity?.id.toString())))
                    val modelId = currentModelId
                    // With a pending id, an operate info with 0 is posted, playback pauses and the
                    // playhead returns to startTime + 0.02.
                    if (modelId != null) {
                        editorActivityViewModel?.faceMagicOperation?.value = FaceMagicOperateInfo(modelId, 0)
                    }
                    if (modelId != null) {
                        videoPlayer.pause()
                        videoPlayer.seekTo(startTime + 0.02, PlayerAction.SEEKTO)
                    }
                    // Cleared in every non-loop case, so a later pop-window state does not seek
                    // again.
                    currentModelId = null
                } else {
                    // With looping on, the current playhead becomes the start for the next add.
                    startTime = videoPlayer.clampedPlaybackTime
                }
            }
        })

        // SeekLoopListener reads loopEnabled and endTime from this presenter on each seek event.
        addDisposable(videoPlayer.seekFlowable.subscribe(SeekLoopListener(videoPlayer, this),
                SchedulerFactory.createErrorConsumer("", 140)))
    }

    /**
     * Recomputes endTime from the magic found 0.01 past the playhead and refreshes the player;
     * returns early when no clip is under the playhead, and does nothing when no magic is found.
     */
    private fun refreshMagicDuration() {
        val clips = videoEditor.project.getClipsAt(videoPlayer.clampedPlaybackTime)
        if (clips == null || clips.isEmpty()) {
            return
        }
        (videoEditor.project.getFaceMagicModel(videoPlayer.clampedPlaybackTime + 0.01)
                ?.let { modelEntity ->
                    val faceMagicFadeIn = FadeCalculator.calculateFadeOut(videoEditor.project,
                            modelEntity.sourceRange!!.start, clips[0].duration)

                    // sourceRange and targetRange must be set, or !! throws. Example: target
                    // duration 3.0, start 0.0 (as addFaceMagic sets it) and fade 0.5 give endTime
                    // 3.5.
                    endTime = modelEntity.targetRange!!.duration - modelEntity.targetRange!!.start + faceMagicFadeIn

                    videoPlayer.refresh()
                })
    }

    /**
     * Rules in order: hidden while the timeline scrolls, hidden outside actions 11 and 14,
     * otherwise shown exactly when noFaceWarning is set.
     */
    private fun updateNoFaceLayout() {
        // A null scrolling value counts as not scrolling.
        val isTimeLineScrolling = editorActivityViewModel?.isTimeLineScrolling?.value ?: false

        val isEditPlayState = editorActivityViewModel?.action?.value == 11
        val isThumbPlayViewState = editorActivityViewModel?.action?.value == 14

        if (isTimeLineScrolling) {
            noFaceLayout?.visibility = View.GONE
            return
        }

        if (!isEditPlayState && !isThumbPlayViewState) {
            noFaceLayout?.visibility = View.GONE
            return
        }

        if (noFaceWarning) {
            noFaceLayout?.visibility = View.VISIBLE
        } else {
            noFaceLayout?.visibility = View.GONE
        }
    }

    /**
     * Deletes the magic at the exact playhead (no 0.01 offset here), pausing first and pushing an
     * undo step labelled with the delete string; does nothing if no magic is there.
     */
    override fun onDelete() {
        (videoEditor.project.getFaceMagicModel(videoPlayer.clampedPlaybackTime))?.let {
            videoPlayer.pause()
            videoEditor.deleteFaceMagic(it.id, true)
            editorActivityViewModel?.run {
                pushStep(context!!.getString(R.string.back_step_tips,
                        context!!.getString(R.string.editor_delete)))
            }
        }
    }

    /**
     * The cast throws if the adapter is missing or of another type. Entries are matched by name
     * against the magic 0.01 past time; the model id goes with the index.
     */
    private fun highlightCurrentFaceMagic(time: Double) {
        val adapter = recyclerView?.adapter as FaceMagicAdapter
        val modelEntity = videoEditor.project.getFaceMagicModel(time + 0.01)
        if (modelEntity == null) {
            // No magic at that time clears the selection with -1, -1.
            adapter.updateSelection(-1, -1)
            return
        }
        // Without a sticker list the selection is left unchanged; with one, the first matching
        // index is selected and scrolled to, and no match clears it.
        adapter.category?.stickerEntities?.let { stickerEntities ->
            for (i in 0 until stickerEntities.size) {
                val faceMagicEntity = stickerEntities[i]
                if (faceMagicEntity.name == modelEntity.name) {
                    adapter.updateSelection(i, modelEntity.id)
                    recyclerView?.smoothScrollToPosition(i)
                    return
                }
            }
            adapter.updateSelection(-1, -1)
        }
    }

    private fun initRecyclerView() {
        // Starts with an empty category so the adapter exists before the fetch returns.
        val faceMagicCategory = FaceMagicCategoryEntity(ArrayList())
        layoutManager = LinearLayoutManager(activity)
        layoutManager?.orientation = LinearLayoutManager.HORIZONTAL
        recyclerView?.layoutManager = layoutManager
        recyclerView?.itemAnimator = null
        recyclerView?.adapter = FaceMagicAdapter(faceMagicCategory, activity, this,
                disposables)
        val adapter = recyclerView?.adapter as FaceMagicAdapter
        initItemDecoration(adapter)

        val requestParams = ResourceRequest.RequestParamsBuilder("/rest/n/snapcut/app/resource/getMagicFace").run {
            setBizType("FACE_MAGIC")
            build()
        }

        // Fetch and parse run on the IO scheduler and results arrive on the main thread. Only the
        // first parsed category is shown; an empty result keeps the empty category. Failures go to
        // LoadErrorReporter.
        val disposable = CacheAwareFetcher.fetchWithCache(requestParams).map(CategoryParser)
                .subscribeOn(IoScheduler.create())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ t ->
                    if (t.isEmpty()) {
                        return@subscribe
                    }
                    (recyclerView?.adapter as FaceMagicAdapter).apply {
                        category = t[0]
                        notifyDataSetChanged()
                    }
                }, LoadErrorReporter)
        addDisposable(disposable)
    }

    private fun initItemDecoration(adapt: FaceMagicAdapter) {
        val resources = context!!.resources
        // A color resource loaded as a drawable serves as the item divider.
        val drawable = resources.getDrawable(R.color.editor_filter_item_divider_color, activity.theme)
        val decoration = EffectItemDecoration(resources.getDimensionPixelSize(R.dimen.dp_15),
                drawable, adapt)
        decoration.setDividerHeight(resources.getDimensionPixelSize(R.dimen.dp_36))
        decoration.setDividerPadding(resources.getDimensionPixelSize(R.dimen.dp_5))
        recyclerView?.addItemDecoration(decoration)
    }

    override fun onItemClick(entity: FaceMagicEntity, view: View) {
        addFaceMagic(entity)
    }

    /**
     * Runs only when a clip of positive duration is under the playhead. The magic is placed at
     * startTime, not at the playhead, and any magic found 0.01 past startTime is deleted first so
     * the new one replaces it.
     */
    private fun addFaceMagic(entity: FaceMagicEntity) {
        val clip = TimelineUtils.getClipAt(videoEditor.project, videoPlayer.clampedPlaybackTime)
        if (clip != null && clip.duration > 0L) {
            val time = startTime
            val modelEntity = videoEditor.project.getFaceMagicModel(time + 0.01)
            if (modelEntity != null) {
                videoEditor.deleteFaceMagic(modelEntity.id, true)
            }
            val faceMagic = createFaceMagicModel(entity)

            faceMagic.targetRange?.start = 0.0
            // Target duration comes from computeMagicTimeRange with the clip, startTime and the
            // entity's display duration; both starts are zeroed here and placement is set by
            // applyFaceMagicRange.
            faceMagic.targetRange?.duration = computeMagicTimeRange(FadeCalculator,
                    clip, videoEditor.project, time, entity.disPlayRange.duration)

            faceMagic.displayRange?.start = 0.0
            faceMagic.displayRange?.duration = entity.disPlayRange.duration

            videoEditor.addFaceMagicModel(faceMagic, clip.duration)

            // setFaceMagicRange is given the new id, so it runs after the model is added; a null
            // target range passes 0.0 as the duration.
            applyFaceMagicRange(startTime, faceMagic.id, clip.duration, faceMagic.targetRange?.duration ?: 0.0)

            Analytics.logEvent("edit_magic_click_add", AnalyticsParams.ParamsBuilder.build(
                    Pair("name", entity.name), Pair("id", entity.id.toString())))
            // Seeks back to startTime, recomputes endTime for looping, pushes an undo step, and
            // records the id as pending for the pop-window handler.
            videoPlayer.seekTo(startTime, PlayerAction.SEEKTO)
            refreshMagicDuration()
            editorActivityViewModel?.run {
                pushStep(context!!.getString(R.string.back_step_tips,
                        context!!.getString(R.string.editor_add)))
            }
            currentModelId = faceMagic.id
        }
    }

    /**
     * Builds a model with a fresh random id, copying asset paths, resource id and name from the
     * entity; the three ranges start empty and the caller fills them.
     */
    private fun createFaceMagicModel(entity: FaceMagicEntity): VideoFaceMagicModel {
        val faceMagic = VideoFaceMagicModel()
        faceMagic.id = EditorSdk2Utils.getRandomID()
        faceMagic.assetDirPath = entity.assetDirPath
        faceMagic.indexFilePath = entity.indexFilePath
        faceMagic.indexFile720Path = entity.indexFile720Path
        faceMagic.resourceId = entity.id
        faceMagic.sourceRange = TimeRangeModel()
        faceMagic.targetRange = TimeRangeModel()
        faceMagic.displayRange = TimeRangeModel()
        faceMagic.name = entity.name
        return faceMagic
    }

    private fun applyFaceMagicRange(startTime: Double, id: Long, clipDuration: Double, magicDuration: Double) {
        // Fade is computed from the project, startTime and clip duration, then passed with the
        // magic duration and the constant 5.
        val fadeTime = FadeCalculator.calculateFade(videoEditor.project, startTime, clipDuration)
        videoEditor.setFaceMagicRange(id, clipDuration, fadeTime, magicDuration, 5)
    }
}
