/*
 * Connects the editor's sticker track to a draggable operation view drawn over the preview. It
 * listens to view-model events (add, replace, delete, copy, track selection and dialog state) and
 * turns them into project edits through StickerManager and VideoEditor. The selection lives in
 * selectedStickerId, where 0 means none, and stickerOperationView is the one view in
 * stickerContainer tied to it. Player seeks and project changes feed refreshStickerView, which
 * copies the current key frame's transform into the view; touch callbacks go the other way and
 * write the view's transform back into key frames. Add, delete and move edits end in pushBackStep
 * so each becomes an undo step.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.sticker

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.PointF
import android.os.IBinder
import android.os.RemoteException
import android.util.Size
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer

import butterknife.BindView

import com.kwai.video.editorsdk2.EditorSdk2Utils
import com.kwai.video.editorsdk2.PreviewTextureView
import com.kwai.videoeditor.PlayerAction
import com.kwai.videoeditor.R
import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.models.project.TrackType
import com.kwai.videoeditor.mvpModel.entity.AssetMoveInfo
import com.kwai.videoeditor.mvpModel.entity.SelectTrackData
import com.kwai.videoeditor.mvpModel.entity.editor.CoverPagerState
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel
import com.kwai.videoeditor.mvpModel.entity.editor.EditorCoverModel
import com.kwai.videoeditor.mvpModel.entity.editor.StickerUpdateInfo
import com.kwai.videoeditor.mvpModel.entity.editor.TargetTypeObserver
import com.kwai.videoeditor.mvpModel.manager.observeOperations
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer
import com.kwai.videoeditor.proto.kn.PropertyKeyFrame
import com.kwai.videoeditor.service.TransCodeService
import com.kwai.videoeditor.ui.adapter.stickeradapter.StickerAdapterListBean
import com.kwai.videoeditor.widget.customView.axis.refactor.NewTimeAxisView
import com.kwai.videoeditor.widget.customView.customeditorview.AbsOperationView
import com.kwai.videoeditor.widget.customView.customeditorview.EditorPreviewLayout
import com.kwai.videoeditor.widget.customView.customeditorview.StickerCopyOperationView
import com.kwai.videoeditor.widget.customView.customeditorview.StickerOperationView
import com.kwai.videoeditor.widget.dialog.EditorDialogType

import kotlin.math.cos
import kotlin.math.sin

import unnamed.AppInfoManager
import unnamed.BasePresenter
import io.reactivex.disposables.Disposable
import unnamed.EffectItem
import unnamed.ErrorReporter
import unnamed.FadeCalculator
import unnamed.KeyFrameComparator
import unnamed.KeyFrameUtils
import unnamed.Logger2
import unnamed.PopWindowState
import unnamed.PositionReporter
import unnamed.PreviewScaleUtils
import unnamed.StickerEffect
import unnamed.StickerManager
import unnamed.StickerReporter
import unnamed.StickerTypeChecker
import unnamed.TimelineUtils
import unnamed.ToastUtils
import unnamed.TransCodeService2
import unnamed.VideoResolution

/**
 * videoPlayer, editorActivityViewModel, coverViewModel and videoEditor are lateinit and are read
 * throughout onBind, so they must be assigned before binding.
 */
class StickerPresenter : BasePresenter() {

    @BindView(R.id.edit_playerview)
    lateinit var playerPreview: PreviewTextureView

    @BindView(R.id.preview_operation_view_container)
    lateinit var stickerContainer: EditorPreviewLayout

    @BindView(R.id.source_layout)
    lateinit var stickerSourceLayout: ViewGroup

    @BindView(R.id.axis_time_view)
    lateinit var timeLineAxisView: NewTimeAxisView

    lateinit var videoPlayer: VideoPlayer
    lateinit var editorActivityViewModel: EditorActivityViewModel
    lateinit var coverViewModel: EditorCoverModel
    lateinit var videoEditor: VideoEditor
    /**
     * Builds stickers, saves their assets and creates their operation views; its state is cleared
     * in onUnbind.
     */
    private val stickerManager = StickerManager()
    /**
     * Kept apart from addDisposable so onUnbind can dispose the seek stream explicitly.
     */
    private var playerProgressSubscription: Disposable? = null
    /**
     * Null whenever nothing is selected; selectStickerView(null) resets it together with
     * selectedStickerId.
     */
    private var stickerOperationView: StickerOperationView? = null
    /**
     * 0 means no selection, which several observers check before deselecting or restoring the
     * selection.
     */
    private var selectedStickerId: Long = 0
    /**
     * Playback time captured when a sticker dialog opens. pausePlayerAndSeek and
     * loopStickerPlayback return here, and it is the origin for the loop-length test.
     */
    private var stickerStartTime = 0.0

    /**
     * Key frame at the playhead captured on touch down. It is compared with the key frame after
     * the gesture to decide whether a move step is pushed.
     */
    private var selectedKeyFrame: PropertyKeyFrame? = null

    /**
     * Set by transCodeConnection. It is null before the service connects and after it disconnects,
     * and it is passed to saveStickerAssetC as it is.
     */
    private var transCodeService: TransCodeService2? = null

    /**
     * Mirror of editorActivityViewModel.action, with null stored as 0; the timeline layout
     * listener reads it.
     */
    private var stickerMode = 0

    /**
     * Cleared on touch down and set again on cancel, click and touch up. This keeps PROJECT_CHANGE
     * events during a drag from overwriting the operation view with key-frame values.
     */
    private var canUpdateOnSeek = true

    /**
     * Time in milliseconds of the last accepted copy, used for the 500 ms debounce in copySticker.
     */
    private var lastActionTime = 0L

    companion object {

    }

    /**
     * Registers every observer against the activity lifecycle, starts the seek subscription and
     * binds the transcoding service. The stickerAction branches choose by operate code, and codes
     * not listed fall through with no effect.
     */
    override fun onBind() {
        super.onBind()
        editorActivityViewModel.stickerAction.observe(activity, Observer<StickerUpdateInfo> {
            when {
                // 添加贴纸
                it != null && it.operate == 0 -> {
                    // The add is refused with a toast before anything changes when
                    // canAddCustomVideo reports the per-time cap is reached.
                    if (!canAddCustomVideo(it.stickerData?.type)) {
                        ToastUtils.show(context, context?.getString(R.string.video_count_limit))
                        return@Observer
                    }
                    // Adding a non-subtitle sticker drops the current selection first, so the new
                    // sticker's view replaces the old one.
                    if (!StickerTypeChecker.isSubtitleTabType(it.stickerData?.type) && selectedStickerId != 0L) {
                        selectStickerView(null)
                    }
                    prepareSticker(it.stickerData, null)
                }
                // 替换贴纸
                it != null && it.operate == 1 -> {
                    // Looked up before removeSelectedSticker resets selectedStickerId to 0, so the
                    // old sticker's transform can still be handed to prepareSticker.
                    val sticker = findStickerById(selectedStickerId)
                    // Choosing the resource already applied does nothing. The numeric list id is
                    // turned into text to match resourceId.
                    if (sticker?.resourceId == it.stickerData?.id?.toString()) {
                        return@Observer
                    }
                    if (!canAddCustomVideo(it.stickerData?.type)) {
                        ToastUtils.show(context, context?.getString(R.string.video_count_limit))
                        return@Observer
                    }
                    // The old sticker leaves the project first; prepareSticker then places the new
                    // one using the old one's transform.
                    removeSelectedSticker()
                    prepareSticker(it.stickerData, sticker)
                }
                // 删除贴纸
                it != null && it.operate == 2 -> {
                    // Read before removeSelectedSticker resets selectedStickerId, after which this
                    // lookup would no longer match the sticker.
                    val sticker = findStickerById(selectedStickerId)
                    sticker?.let { stickerBean ->
                        StickerReporter.reportDelete(stickerBean.resourceId
                                ?: throw NullPointerException(), stickerBean.resourceType)
                    }
                    if (StickerTypeChecker.isSubtitleTabType(sticker?.stickerType)) {
                        StickerReporter.reportSubtitleDelete()
                    }

                    removeSelectedSticker()
                    pushBackStep(context?.getString(R.string.editor_delete) ?: "")
                }
                // 复制贴纸
                it != null && it.operate == 4 -> {
                    // The copy source comes from the selected track data rather than
                    // selectedStickerId, falling back to id 0 when no track is selected.
                    val sticker = videoEditor.project.getStickerById(
                            editorActivityViewModel.selectTrackData.value?.id
                                    ?: 0L)
                    sticker?.let { stickerBean ->
                        copySticker(stickerBean)
                    }
                }
            }
        })
        // Keeps the preview's selected sticker in step with the timeline's track selection.
        editorActivityViewModel.selectTrackData.observe(activity, object : TargetTypeObserver(TrackType.STICKER) {
            override fun onDataChange(selectTrackData: SelectTrackData) {
                if (selectTrackData.isSelect) {
                    // An already-selected id returns early. This also absorbs the echo from
                    // createStickerView, which publishes the same selection after layout.
                    if (selectTrackData.id == selectedStickerId) return
                    val sticker = videoEditor.project.getStickerById(selectTrackData.id)
                            ?: return
                    // The playhead is converted to time inside the sticker so the view opens at
                    // the key frame visible now.
                    selectStickerView(sticker, TimelineUtils.getClipTime(videoEditor.project, videoPlayer.clampedPlaybackTime, sticker))
                } else {
                    // Deselection acts only on the sticker this presenter has selected.
                    if (selectTrackData.id == selectedStickerId) {
                        val sticker = findStickerById(selectedStickerId)
                        selectStickerView(null)

                        val newSticker = findStickerById(selectedStickerId)
                        val currentKeyFrame = newSticker?.let {
                            val newTime = TimelineUtils.getClipTime(videoEditor.project, videoPlayer.clampedPlaybackTime, it)
                            KeyFrameUtils.getKeyFrameAt(newTime, it.keyFrames)
                        }
                        // A move step is pushed only when the key frame at the playhead differs
                        // from the one captured on touch down.
                        if (sticker != null && currentKeyFrame != null && currentKeyFrame != selectedKeyFrame) {
                            pushBackStep(context?.getString(R.string.editor_move)
                                    ?: "")
                        }
                    }
                }
            }
        })
        editorActivityViewModel.popWindowState.observe(activity, Observer<PopWindowState> {
            val selectTrackData = editorActivityViewModel.selectTrackData.value
            // While any other dialog covers a selected sticker, the delete and copy buttons are
            // hidden; they come back when that dialog closes.
            if (selectTrackData?.type == TrackType.STICKER && it.dialogType !== EditorDialogType.STICKER) {
                // 其他弹窗打开时隐藏删除和复制按钮，关闭时重新显示
                if (it.isShowing) {
                    if (stickerOperationView is StickerOperationView) {
                        stickerOperationView?.setDeleteBtnVisibility(false)
                    }
                    if (stickerOperationView is StickerCopyOperationView) {
                        (stickerOperationView as StickerCopyOperationView).setCopyBtnVisibility(false)
                    }
                } else {
                    if (stickerOperationView is StickerOperationView) {
                        stickerOperationView?.setDeleteBtnVisibility(true)
                    }
                    if (stickerOperationView is StickerCopyOperationView) {
                        (stickerOperationView as StickerCopyOperationView).setCopyBtnVisibility(true)
                    }
                }
            }

            // 贴纸弹窗打开时记录起始时间，关闭时回到起始时间并恢复选中
            if (it.dialogType !== EditorDialogType.CUSTOM_STICKER && it.dialogType !== EditorDialogType.STICKER)
                return@Observer

            // Closing pauses and seeks back to the recorded time, hides the source label and
            // restores the selection.
            if (it.isShowing) {
                stickerStartTime = videoPlayer.clampedPlaybackTime
            } else {
                videoPlayer.pause()
                videoPlayer.seekTo(stickerStartTime, PlayerAction.SEEKTO)
                stickerSourceLayout.visibility = View.GONE
                // Reselecting through the view model keeps the timeline highlight on the sticker
                // being edited; it is skipped when nothing is selected.
                if (selectedStickerId != 0L) {
                    editorActivityViewModel.setSelectTrackData(selectedStickerId, TrackType.STICKER)
                }
            }
        })

        // When the cover page opens while action is 14, the sticker selection is dropped so no
        // operation view stays on screen.
        coverViewModel.coverPageVisibleState.observe(activity, Observer<CoverPagerState?> {
            if (editorActivityViewModel.action.value == 14
                    && it == CoverPagerState.OPEN) {
                unselectTrack()
            }
        })

        // Each subtitle asset update rebuilds the operation view from the stored sticker.
        editorActivityViewModel.subtitleStickerAssetUpdate.observe(activity, Observer<String?> {
            refreshSelectedSticker()
        })

        subscribePlayerProgress()
        editorActivityViewModel.action.observe(activity, Observer<Int?> { stickerMode = it ?: 0 })
        timeLineAxisView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(view: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                // Only a height change of the time axis while action is 14 republishes the
                // project's width and height.
                if (oldBottom - oldTop != bottom - top && stickerMode == 14) {
                    editorActivityViewModel.setVideoResolution(VideoResolution(videoEditor.project.width, videoEditor.project.height))
                }
            }
        })
        bindTransCodeService()

        // Edits from any source refresh the operation view from key frames, but only while a
        // sticker track is selected, a view exists and no drag is running.
        addDisposable(videoEditor.observeOperations().subscribe({
            when (it) {
                VideoEditor.OperationAction.PROJECT_CHANGE -> {
                    val item = editorActivityViewModel.selectTrackData.value
                    if (item?.type == TrackType.STICKER && stickerOperationView != null && canUpdateOnSeek) {
                        refreshStickerView(videoPlayer.clampedPlaybackTime)
                    }
                }
                else -> {}
            }
        }, ErrorReporter.createThrowableConsumer("", 241)))
    }

    /**
     * Releases what onBind set up outside addDisposable: the seek subscription, the manager's
     * state and the service binding.
     */
    override fun onUnbind() {
        super.onUnbind()
        playerProgressSubscription?.dispose()
        stickerManager.clear()
        unbindTransCodeService()
    }

    private fun subscribePlayerProgress() {
        // seekFlowable may be null, which leaves the subscription null. Each emission reads the
        // clamped playback time rather than the emitted value.
        playerProgressSubscription = videoPlayer.seekFlowable?.subscribe({
            refreshStickerView(videoPlayer.clampedPlaybackTime)
        }, {
            ErrorReporter.sendStackTrace("", 556, it)
            it.printStackTrace()
        })
    }

    /**
     * Clears both the view-model selection and the local view and id.
     */
    private fun unselectTrack() {
        editorActivityViewModel.unSelectCurrentTrackData()
        selectStickerView(null)
    }

    /**
     * Binding is asynchronous, so transCodeService stays null until onServiceConnected runs.
     * Nothing is bound when context is null.
     */
    private fun bindTransCodeService() {
        val intent = Intent()
        context?.let {
            intent.setClass(it, TransCodeService::class.java)
            it.bindService(intent, transCodeConnection, Context.BIND_AUTO_CREATE)

        }
    }

    private fun unbindTransCodeService() {
        try {
            // Callbacks are dropped before unbinding. A RemoteException here is only logged, so
            // unbinding still happens.
            transCodeService?.unSubTransCodeCallback(null)
        } catch (e: RemoteException) {
            Logger2.e("StickerPresenter", "unBindTransCodeService", e)
        }
        // Throws if context is null at this point.
        context!!.unbindService(transCodeConnection)
    }

    /**
     * When the sticker dialog is open, the player first returns to stickerStartTime. Then the
     * view, the project sticker and the selection are removed, in that order.
     */
    private fun removeSelectedSticker() {
        if (editorActivityViewModel.isStickerPopWindowOpen()) {
            pausePlayerAndSeek()
        }

        stickerContainer.removeAllViews()
        videoEditor.removeSticker(selectedStickerId)
        selectStickerView(null)
    }

    /**
     * Does nothing unless an operation view exists. It rebuilds the view for the same sticker at
     * the playhead, or leaves the container empty if the sticker is gone.
     */
    private fun refreshSelectedSticker() {
        if (stickerOperationView != null) {
            stickerContainer.removeAllViews()
            val sticker = findStickerById(selectedStickerId) ?: return
            createStickerView(sticker, TimelineUtils.getClipTime(videoEditor.project, videoPlayer.clampedPlaybackTime, sticker))
        }
    }

    /**
     * Category of the last sticker action, sent with copy and click reports; null when there was
     * none.
     */
    private fun getStickerCategory(): String? {
        return editorActivityViewModel.getStickerAction().value?.stickerData?.category
    }

    private fun getPreviewScale() = PreviewScaleUtils.getPreviewScale(playerPreview, videoEditor.project)

    private fun prepareSticker(stickerData: StickerAdapterListBean?, sticker: StickerEffect?) {
        // Null data from the action is ignored.
        if (stickerData == null) return
        // Pausing and returning to stickerStartTime first makes the new sticker start where the
        // dialog opened.
        pausePlayerAndSeek()
        if (sticker != null) {
            // For a replacement, each old key frame's width and height are divided by the
            // on-screen scale and the preview scale. For example, width 300 with sticker scale 3
            // and preview 0.5 gives 300 / 3 / 0.5 = 200.
            sticker.keyFrames?.forEach {
                it.transform!!.width = it.transform!!.width / getStickerScale(sticker) / getPreviewScale()
                it.transform!!.height = it.transform!!.height / getStickerScale(sticker) / getPreviewScale()
            }
        }
        // autoplay is passed as true on this path.
        saveStickerAsset(stickerData, true, sticker)
        updateSourceLabel(stickerData)
    }

    private fun pausePlayerAndSeek() {
        videoPlayer.pause()
        videoPlayer.seekTo(stickerStartTime, PlayerAction.SEEKTO)
    }

    private fun getStickerScale(sticker: StickerEffect) = stickerManager.getCurrentScale(sticker, stickerContainer)

    private fun saveStickerAsset(stickerData: StickerAdapterListBean, autoplay: Boolean, sticker: StickerEffect?) {
        // A null result from addSticker ends in a load-failure toast, and nothing is added.
        val sticker2 = stickerManager.addSticker(stickerData)
        if (sticker2 != null) {
            // 复制新旧贴图关键帧transform
            copyTransform(sticker2, sticker)

            // Only the first key frame is multiplied by the preview scale. Continuing the example,
            // 200 * 0.5 = 100 before saveStickerAssetC runs.
            val firstTransform = sticker2.keyFrames.first().transform!!
            firstTransform.width = firstTransform.width * getPreviewScale()
            firstTransform.height = firstTransform.height * getPreviewScale()
            // The trailing block runs as saveStickerAssetC's callback. It scales the width by the
            // new sticker's on-screen scale and may randomize the position. With z-order enabled
            // it places the sticker one above the highest z-order, so a maximum of 4 gives 5.
            stickerManager.saveStickerAssetC(transCodeService, sticker2, stickerContainer, editorActivityViewModel, videoEditor.project.duration, getPreviewScale()) {
                val transform = sticker2.keyFrames[0].transform!!
                transform.width = transform.width * getStickerScale(sticker2)
                transform.height = transform.width
                randomizeStickerPosition(sticker2)
                if (AppInfoManager.isZOrderEnabled()) {
                    val maxZOrder = FadeCalculator.getMaxZOrder(videoEditor.project)
                    sticker2.zOrder = maxZOrder + 1
                }
                addStickerAsset(sticker2, autoplay)
            }
        } else {
            ToastUtils.show(context, context?.getString(R.string.camera_res_file_load_failed))
        }
    }

    /**
     * The container is always emptied first, so at most one operation view exists. playTime
     * defaults to 0.0 when not given.
     */
    private fun selectStickerView(sticker: StickerEffect?, playTime: Double? = 0.0) {
        Logger2.d("StickerPresenter", "selectStickerView $sticker")
        if (sticker == null) {
            stickerContainer.removeAllViews()
            selectedStickerId = 0
            stickerOperationView = null
        } else {
            stickerContainer.removeAllViews()
            selectedStickerId = sticker.id
            createStickerView(sticker, playTime)
        }
    }

    // 添加 sticker 轨道
    private fun addStickerAsset(sticker: StickerEffect, autoplay: Boolean) {
        // On success the step is pushed, the sticker's view is built at the playhead and the
        // sticker becomes the selection. On failure only a toast appears.
        stickerManager.saveStickerAsset(videoEditor, sticker, videoPlayer.clampedPlaybackTime) { success ->
            if (!success) {
                ToastUtils.show(context, context?.getString(R.string.camera_res_file_load_failed)
                        ?: "")
                return@saveStickerAsset
            }
            pushBackStep(context?.getString(R.string.editor_add) ?: "")
            // select
            createStickerView(sticker, TimelineUtils.getClipTime(videoEditor.project, videoPlayer.clampedPlaybackTime, sticker))
            // Set here because createStickerView does not set the id itself, unlike
            // selectStickerView.
            selectedStickerId = sticker.id
            if (StickerTypeChecker.isSubtitleEffectType(sticker.stickerType)) {
                // Playback starts only for subtitle-effect stickers, and only when autoplay is
                // requested.
                if (autoplay) {
                    videoPlayer.play()
                }
            }
        }
    }

    /**
     * Copies position, size and rotation of the first key frame only; any later key frames keep
     * their own values.
     */
    private fun copyTransform(sticker: StickerEffect, fromSticker: StickerEffect?) {
        if (fromSticker == null) {
            return
        }
        val transform = sticker.keyFrames.first().transform
        val transform1 = fromSticker.keyFrames.first().transform
        transform!!
        transform1!!
        transform.x = transform1.x
        transform.y = transform1.y
        transform.width = transform1.width
        transform.height = transform1.height
        transform.rotation = transform1.rotation
    }

    /**
     * Allows at most three custom video stickers at the playhead. With 2 already there, 2 < 3
     * passes; with 3, the add is refused. Every other type passes.
     */
    private fun canAddCustomVideo(type: String?): Boolean {
        if (type == "sticker_type_custom_video") {
            return videoEditor.project.getStickersAt(videoPlayer.clampedPlaybackTime)
                    .filter { it.stickerType == "sticker_type_custom_video" }
                    .size < 3
        }
        return true
    }

    private fun findStickerById(id: Long): StickerEffect? {
        return videoEditor.project.stickers.find {
            it.id == id
        }
    }

    // 贴纸弹窗打开时，播放超出贴纸时长后回到起始时间
    private fun loopStickerPlayback(time: Double) {
        // While the sticker dialog is open, the time elapsed since stickerStartTime is compared
        // with the selected sticker's duration. For example, start 2.0, duration 3.0 and time 5.0
        // give 3.0 >= 3.0, so the player jumps back to 2.0.
        val pwOpen = editorActivityViewModel.isStickerPopWindowOpen()
        val sticker = findStickerById(selectedStickerId)
        if (pwOpen && sticker != null) {
            val start = time - stickerStartTime
            val duration = sticker.timeRange!!.duration
            if (start >= duration) {
                videoPlayer.seekTo(stickerStartTime, PlayerAction.SEEKTO)
                // After the jump, subtitle-tab stickers keep playing in a loop; other stickers
                // pause at the start.
                if (StickerTypeChecker.isSubtitleTabType(sticker.stickerType)) {
                    videoPlayer.play()
                } else {
                    videoPlayer.pause()
                }
            }
        }
    }

    /**
     * Holds the transcoding binder only between connect and disconnect.
     */
    private val transCodeConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(componentName: ComponentName, iBinder: IBinder) {
            transCodeService = TransCodeService2.Stub.asInterface(iBinder)

        }

        override fun onServiceDisconnected(componentName: ComponentName) {
            transCodeService = null
        }
    }

    private fun updateSourceLabel(r: EffectItem?) {
        // The label is shown only for list items whose source is not "0" and that are not
        // subtitle-tab types. The two recognised source codes pick an icon and name; any other
        // value hides the label.
        if (r is StickerAdapterListBean && r.createSource != "0" && !StickerTypeChecker.isSubtitleTabType(r.type)) {
            stickerSourceLayout.visibility = View.VISIBLE
            when (r.createSource) {
                "1" -> {
                    stickerSourceLayout.findViewById<ImageView>(R.id.sticker_source_icon)?.setImageResource(R.drawable.magic_autor_icon)
                    stickerSourceLayout.findViewById<TextView>(R.id.sticker_source_name)?.text = getString(R.string.source_kwai)
                }
                "2" -> {
                    stickerSourceLayout.findViewById<ImageView>(R.id.sticker_source_icon)?.setImageResource(R.drawable.magic_from_yitian)
                    stickerSourceLayout.findViewById<TextView>(R.id.sticker_source_name)?.text = getString(R.string.source_yitian)
                }
                else -> {
                    stickerSourceLayout.visibility = View.GONE
                }
            }
        } else {
            if (stickerSourceLayout.visibility == View.VISIBLE)
                stickerSourceLayout.visibility = View.GONE
        }
    }

    private fun createStickerView(sticker: StickerEffect, playTime: Double?) {
        // Both the view's refresh and the selection publish are posted, so they run after the view
        // is laid out. The touch listener is attached at once, to whatever stickerOperationView
        // now holds.
        val copyStickerView = stickerManager.createStickerView(sticker, stickerContainer, Size(sticker.width, sticker.height), playTime, getPreviewScale())
        stickerOperationView = copyStickerView
        copyStickerView?.post {
            stickerOperationView?.refreshView()
            editorActivityViewModel.setSelectTrackData(sticker.id, TrackType.STICKER)
        }

        bindTouchListener(sticker)
    }

    private fun copySticker(sticker: StickerEffect) {
        // Debounced: a copy within 500 ms of the last accepted one is ignored. For example, calls
        // at 1000 and 1300 ms keep only the first.
        if (System.currentTimeMillis() - lastActionTime < 500) {
            return
        }
        StickerReporter.reportCopy(sticker.resourceId ?: throw NullPointerException(), sticker.resourceType, getStickerCategory())
        lastActionTime = System.currentTimeMillis()
        // The selection is cleared first, so the source's view is gone before the copy's view is
        // built.
        editorActivityViewModel.unSelectCurrentTrackData()
        selectStickerView(null)
        val newSticker = sticker.copy()
        // A fresh random id keeps the copy apart from the source in every lookup by id.
        newSticker.id = EditorSdk2Utils.getRandomID()
        stickerManager.copyStickerAsset(sticker, newSticker)
        if (AppInfoManager.isZOrderEnabled()) {
            //设置ZOrder为最大+1
            val maxZOrder = FadeCalculator.getMaxZOrder(videoEditor.project)
            newSticker.zOrder = maxZOrder + 1
        }
        //移动到元素粘贴轨道结尾
        val seekTime = FadeCalculator.getClosetTimeToEnd(videoEditor.project, sticker.timeRange.start, sticker.trackIndex)
        // The playhead moves to the time computed from the source's start and track index, and the
        // copy is added there. It autoplays only when the sticker dialog is open.
        videoPlayer.seekTo(seekTime, PlayerAction.SEEKTO)
        addStickerAsset(newSticker, editorActivityViewModel.isStickerPopWindowOpen())
    }

    /**
     * Connects gestures on the current operation view to key-frame edits. Down records a baseline,
     * move writes live values, and up writes final values and decides whether to push a move step.
     */
    private fun bindTouchListener(sticker: StickerEffect) {
        stickerOperationView?.setTouchListener(object : StickerOperationView.TouchListener {
            // True when the gesture began with no key frame selected in the view model. onTouchUp
            // uses it to decide whether an automatic position report is sent.
            var initSelectKeyFrame = false

            // Each move writes the view's transform into the key frame at the playhead. It then
            // publishes size, translation, rotation and scale times the preview scale.
            override fun onMove(operateValue: AbsOperationView.OperateValue) {
                videoPlayer.pause()
                findStickerById(selectedStickerId)?.let {
                    val selectedKeyFrameTime = editorActivityViewModel.selectedKeyFrame.value
                    val timeMillis = TimelineUtils.getClipTime(videoEditor.project, videoPlayer.clampedPlaybackTime, it)
                    stickerManager.updateKeyFrame(videoEditor, timeMillis, it, stickerOperationView, selectedKeyFrameTime, getPreviewScale())
                }

                val previewScale = PreviewScaleUtils.getPreviewScale(playerPreview, videoEditor.project)
                val movedSticker = videoEditor.project.getStickerById(selectedStickerId)
                movedSticker?.let {
                    editorActivityViewModel.setAssetMoveInfo(AssetMoveInfo(it.width, it.height,
                            operateValue.translateX, operateValue.translateY,
                            operateValue.rotate, previewScale * operateValue.scale))
                }

            }

            // Restores project-change refreshes and sends an empty AssetMoveInfo to clear the
            // published move values.
            override fun onCancel() {
                videoPlayer.pause()
                canUpdateOnSeek = true
                editorActivityViewModel.setAssetMoveInfo(AssetMoveInfo())
            }

            // Disables project-change refreshes for the drag and captures the starting key frame
            // as the baseline for onTouchUp.
            override fun onTouchDown() {
                videoPlayer.pause()
                canUpdateOnSeek = false
                this.initSelectKeyFrame = editorActivityViewModel.selectedKeyFrame.value == null
                val selected = findStickerById(selectedStickerId)
                val stickerTime = selected?.let {
                    val timeMillis = TimelineUtils.getClipTime(videoEditor.project, videoPlayer.clampedPlaybackTime, it)
                    KeyFrameUtils.getKeyFrameAt(timeMillis, it.keyFrames)
                }
                selectedKeyFrame = stickerTime
            }

            override fun onDelete() {
                videoPlayer.pause()
                removeSelectedSticker()

                StickerReporter.reportDelete(sticker.resourceId
                        ?: throw NullPointerException(), sticker.resourceType)
                // Deletion also emits operate 3 with the sticker id, a code the stickerAction
                // observer in onBind does not handle.
                editorActivityViewModel.setStickerAction(StickerUpdateInfo(id = sticker.id, operate = 3))
                if (StickerTypeChecker.isSubtitleTabType(sticker.stickerType)) {
                    StickerReporter.reportSubtitleDelete()
                }
                pushBackStep(context?.getString(R.string.editor_delete) ?: "")
            }

            override fun onClick() {
                videoPlayer.pause()
                if (StickerTypeChecker.isSubtitleTabType(sticker.stickerType)) {
                    StickerReporter.reportSubtitleClick()
                }

                StickerReporter.reportClick(sticker.resourceId
                        ?: throw NullPointerException(), sticker.resourceType, getStickerCategory())
                // A plain tap ends the gesture without a move, so refreshes are re-enabled here.
                canUpdateOnSeek = true
            }

            override fun onTouchUp() {
                videoPlayer.pause()
                // Posting delays the final key-frame write until the view has applied the gesture.
                // A move step is pushed only if the key frame at the playhead no longer equals the
                // baseline.
                stickerOperationView?.post {
                    findStickerById(selectedStickerId)?.let {
                        val selectedKeyFrameTime = editorActivityViewModel.selectedKeyFrame.value
                        val stickerTime = TimelineUtils.getClipTime(videoEditor.project, videoPlayer.clampedPlaybackTime, it)
                        stickerManager.updateKeyFrame(videoEditor, stickerTime, it, stickerOperationView, selectedKeyFrameTime, getPreviewScale())

                        val newKeyFrame = KeyFrameUtils.getKeyFrameAt(stickerTime, it.keyFrames)
                        val oldKeyFrame = selectedKeyFrame
                        if (oldKeyFrame != null && !KeyFrameComparator.equal(oldKeyFrame, newKeyFrame)) {
                            if (it.isAutoAdjust && initSelectKeyFrame) {
                                PositionReporter.report("auto", "sticker", "position")
                            }
                            pushBackStep(getString(R.string.editor_move))
                        }
                    }

                    editorActivityViewModel.setAssetMoveInfo(AssetMoveInfo())
                }
                // Re-enabled immediately, before the posted block above runs.
                canUpdateOnSeek = true
            }

        })

        // Only a copy-capable view gets a copy listener, and it copies the sticker this listener
        // was bound with.
        if (stickerOperationView is StickerCopyOperationView) {
            (stickerOperationView as StickerCopyOperationView).setCopyListener(object : StickerCopyOperationView.CopyListener {
                override fun onCopy() {
                    copySticker(sticker)
                }
            })
        }
    }

    // 随机设置贴纸的位置
    @Suppress("MagicNumber")
    private fun randomizeStickerPosition(sticker: StickerEffect) {
        // 字幕和字幕字体贴纸不需要
        if (StickerTypeChecker.isSubtitleTabType(sticker.stickerType)) return
        // A sticker at the playhead whose first key frame sits at integer 50,50 counts as
        // overlapping. In that case every key frame of the new sticker moves onto a circle of
        // radius 10 to 15 around 50,50; for example, radius 10 and angle 0 give x 60, y 50.
        val currentTime = videoPlayer.clampedPlaybackTime
        val stickersAt = videoEditor.project.getStickersAt(currentTime)
        // 现在设计器中心点在50,50，所以只需要判断，某贴纸在这秒和此贴纸的位置是否重合
        val intersectsWith = stickersAt?.find {
            val firstTransform = it.keyFrames?.get(0)?.transform
            val firstTransform2 = it.keyFrames?.get(0)?.transform
            firstTransform?.x?.toInt() == 50 && firstTransform2?.y?.toInt() == 50
        }
        if (intersectsWith != null) {
            val random = (10..15).random()
            val angle = (0..360).random().toDouble()
            val delta = 50.0
            val x = delta + random * cos(angle)
            val y = delta + random * sin(angle)
            sticker.keyFrames.forEach {
                it.transform!!.x = x
                it.transform!!.y = y
            }
        }
    }

    private fun pushBackStep(name: String) {
        // The undo label is the all-sticker text followed by the action name, placed into the
        // back_step_tips format.
        editorActivityViewModel.pushStep(activity.getString(R.string.back_step_tips, context?.getString(R.string.all_sticker) + name))
    }

    /**
     * Runs only while action is 14. The view takes the current key frame's position and rotation,
     * with width divided by the preview scale to go from project to view size.
     */
    private fun refreshStickerView(seekTime: Double) {
        val stickerAction = editorActivityViewModel.action
        if (stickerAction.value != 14) {
            return
        }

        val sticker = videoEditor.project.stickers.find {
            it.id == selectedStickerId
        }
        sticker?.let {
            stickerOperationView?.let { assetEditor ->
                val keyFrame = TimelineUtils.getCurrentKeyFrame(videoEditor.project, videoPlayer.clampedPlaybackTime, it)
                // 同步贴纸的位置、大小和旋转到操作视图
                val transform = keyFrame.transform
                transform?.let {
                    assetEditor.updateTransform(PointF(it.x.toFloat(), it.y.toFloat()), it.width.toFloat() / getPreviewScale(), it.rotation.toFloat())
                }
            }

        }

        // Looping is checked on every seek, so playback in the sticker dialog stays within the
        // sticker's duration.
        loopStickerPlayback(seekTime)

        val data = videoEditor.project.getStickersAt(seekTime).find {
            it.id == selectedStickerId
        }
        // Seeking outside the selected sticker's time range hides its view without dropping the
        // selection.
        stickerOperationView?.visibility = if (data == null) View.GONE else View.VISIBLE
    }
}
