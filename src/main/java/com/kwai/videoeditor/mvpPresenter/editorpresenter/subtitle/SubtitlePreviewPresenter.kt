/*
 * Keeps an on-screen operation box over the video preview in step with the subtitle or text
 * sticker chosen on the timeline, and writes the box's drags and rotations back into the project.
 * onBind wires up player, view-model and renderer streams. Selection events go through
 * updateSelectedAsset, which rebuilds the box with createOperationView and attaches the gesture
 * listener from bindSubtitleListener. Renderer bounding-box updates resize the chosen item and
 * rebind the box. selectedAsset and operationView are shared by every handler and are always
 * cleared or replaced together.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle

import android.view.View
import androidx.lifecycle.Observer
import butterknife.BindView
import com.kwai.video.editorsdk2.PreviewTextureView
import com.kwai.videoeditor.PlayerAction
import com.kwai.videoeditor.R
import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.models.project.TrackType
import com.kwai.videoeditor.mvpModel.entity.AssetMoveInfo
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel
import com.kwai.videoeditor.mvpModel.entity.editor.SubtitleActionInfo
import com.kwai.videoeditor.mvpModel.entity.editor.TextStickerViewModel
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer
import com.kwai.videoeditor.proto.kn.AssetTransform
import com.kwai.videoeditor.widget.customView.axis.refactor.NewTimeAxisView
import com.kwai.videoeditor.widget.customView.customeditorview.AbsOperationView
import com.kwai.videoeditor.widget.customView.customeditorview.EditorPreviewLayout
import com.kwai.videoeditor.widget.customView.customeditorview.StickerOperationView
import com.kwai.videoeditor.widget.customView.customeditorview.SubtitleOperationWrapperView
import com.kwai.videoeditor.widget.dialog.EditorDialogType
import kotlin.math.ceil
import unnamed.AndroidSchedulers
import unnamed.AssetSelector
import unnamed.BasePresenter
import unnamed.Consumer
import unnamed.DialogTypeChecker
import unnamed.ErrorReporter
import unnamed.FadeCalculator
import unnamed.FontSizeCalculator
import unnamed.ListFactory
import unnamed.OperateValueFactory
import unnamed.OperationViewFactory
import unnamed.PopWindowState
import unnamed.SubtitleEditLauncher
import unnamed.SubtitleOperationListener
import unnamed.TextModelHelper
import unnamed.TextTrackItem
import unnamed.TimelineUtils

/**
 * The lateinit player, editor and view-model fields must be set before onBind runs, because
 * initViewAndData reads all of them at once to subscribe.
 */
class SubtitlePreviewPresenter : BasePresenter() {
    @BindView(R.id.preview_operation_view_container)
    lateinit var previewContainer: EditorPreviewLayout
    @BindView(R.id.axis_time_view)
    lateinit var timeLineAxisView: NewTimeAxisView
    @BindView(R.id.edit_playerview)
    lateinit var playerPreview: PreviewTextureView

    lateinit var videoPlayer: VideoPlayer
    lateinit var videoEditor: VideoEditor
    lateinit var textStickerViewModel: TextStickerViewModel
    lateinit var editorActivityViewModel: EditorActivityViewModel
    /**
     * Holds the linkedItem of the chosen track item rather than the item itself, so every id
     * comparison against it uses the linked item's id; null means no box is shown.
     */
    private var selectedAsset: TextTrackItem? = null
    /**
     * The box currently placed in previewContainer, or null when nothing is chosen; its child
     * carries the buttons and the operation value read by applyOperationValue.
     */
    private var operationView: SubtitleOperationWrapperView? = null

    override fun onBind() {
        super.onBind()
        initViewAndData()
    }

    private fun initViewAndData() {
        // Every seek re-checks whether the box should show at the player's clamped time, so it
        // hides while the playhead is outside the chosen item.
        addDisposable(
                videoPlayer.seekFlowable.subscribe(object : Consumer<PlayerAction> {
                    override fun accept(playerAction: PlayerAction) {
                        refreshLayoutVisibility(videoPlayer.clampedPlaybackTime)
                    }

                }, ErrorConsumer))
        timeLineAxisView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int,
                                        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                // Only a change in height counts, and the flag is raised only while the editor's
                // action is SUBTITLE; width changes and other modes leave it alone.
                if (oldBottom - oldTop != bottom - top) {
                    if (editorActivityViewModel.action.value == SUBTITLE) {
                        editorActivityViewModel.timeAxisHeightChange = true
                    }
                }
            }
        })
        // When a pop step succeeds while in subtitle mode, both the box and the timeline selection
        // are dropped, so no box stays bound to an item from before the step.
        addDisposable(editorActivityViewModel.getPopStepSucess.subscribe({
            if (it) {
                if (editorActivityViewModel.action.value == SUBTITLE) {
                    updateSelectedAsset(null)
                    editorActivityViewModel.unSelectCurrentTrackData()
                }
            }
        }, ErrorReporter.errorConsumer("", 100)))
        textStickerViewModel.getSubtitleAction().observe(activity, object : Observer<SubtitleActionInfo> {
            override fun onChanged(subtitleActionInfo: SubtitleActionInfo?) {
                // A delete removes the box only when the deleted id matches selectedAsset's id;
                // deleting any other subtitle leaves the current box in place.
                if (subtitleActionInfo?.action == SUBTITLE_DELETE) {
                    val assetId = subtitleActionInfo.assetId
                    selectedAsset?.let {
                        if (assetId == it.id) {
                            updateSelectedAsset(null)
                        }
                    }
                } else if (subtitleActionInfo != null) {
                    // Every other non-null action is passed on to SubtitleEditLauncher together
                    // with the editor, both view models and the activity.
                    SubtitleEditLauncher.onAction(subtitleActionInfo, videoEditor, textStickerViewModel, editorActivityViewModel, callerContext, activity)
                }
            }
        })

        editorActivityViewModel.selectTrackData.observe(activity, Observer { it ->
            if (editorActivityViewModel.isStickerPopWindowOpen()) {
                return@Observer
            }
            //选中类型
            if (it.type == TrackType.STICKER_SUBTITLE  || it.type == TrackType.STICKER_TEXT) {
                // A render refresh is forced for any selection change on a subtitle or text
                // sticker, whether it selects or deselects.
                videoPlayer.forceRenderUpdate()
                if (it.isSelect) {
                    // Re-selecting the id already shown means the selection came from the preview
                    // box itself, so the box is not rebuilt.
                    selectedAsset?.let { ca ->
                        if (it.id == ca.id) {
                            //选中预览区域选择，则不在做任何处理
                            return@Observer
                        }
                    }
                    // An id that no longer exists in the project stops here without touching the
                    // current box.
                    val assetTrack = TimelineUtils.findTextTrackItem(videoEditor.project, it.id) ?: return@Observer
                    updateSelectedAsset(assetTrack)
                    // With the batch text dialog open, the new box starts with its copy, delete
                    // and outline controls hidden, matching the TEXT_BATCH branch of the pop
                    // window observer.
                    if (DialogTypeChecker.isOpen(editorActivityViewModel, EditorDialogType.TEXT_BATCH)) {
                        setOperationButtonsVisible(true)
                    }
                } else {
                    // Deselection clears the box only if it is for the shown item; deselecting
                    // another id is ignored.
                    selectedAsset?.let { ca ->
                        if (it.id == ca.id) {
                            updateSelectedAsset(null)
                            return@Observer
                        }
                    }
                }
            }
        })
        editorActivityViewModel.popWindowState.observe(
                activity,
                Observer<PopWindowState> { it ->
                    if (it.isShowing
                            && it.dialogType == EditorDialogType.BACKGROUND) {
                        if (editorActivityViewModel.action.value == SUBTITLE) {
                            updateSelectedAsset(null)
                        }
                    }

                    // While the subtitle dialog is showing, the tips, edit and copy buttons are
                    // hidden; they return once it closes. The calls are no-ops when there is no
                    // box.
                    if (it.dialogType == EditorDialogType.SUBTITLE) {
                        if (!it.isShowing) {
                            operationView?.child?.setTipsAndEditBtnVisibility(true)
                            operationView?.child?.setCopyBtnVisibility(true)
                        } else {
                            operationView?.child?.setTipsAndEditBtnVisibility(false)
                            operationView?.child?.setCopyBtnVisibility(false)
                        }
                    }
                    // The batch dialog's showing state maps directly onto
                    // setOperationButtonsVisible, so opening it hides the controls and closing it
                    // restores them.
                    if (it.dialogType == EditorDialogType.TEXT_BATCH) {
                        setOperationButtonsVisible(it.isShowing)
                    }
                })

        // Each renderer update of text bounding boxes can resize the chosen subtitle twice: first
        // from the item's own textBounds, then from the renderer's box with the matching layer id.
        // Either pass rebinds the box only when the size really changes.
        addDisposable(videoPlayer.ae2TextBoundingBoxesSubject.subscribe({ it ->
            val selsectData = editorActivityViewModel.selectTrackData.value
            if (selsectData != null && (selsectData.type == TrackType.STICKER_SUBTITLE || selsectData.type == TrackType.STICKER_TEXT)  ) {
                val assetTrack = TimelineUtils.findTextTrackItem(videoEditor.project, selsectData.id) ?: return@subscribe
                val textBounds = assetTrack.textBounds
                // The first pass needs at least one text bound on the item; boxes come from
                // OperationViewFactory for a one-item list built from it.
                if (textBounds.count >= 1) {
                    val boundingBoxes = OperationViewFactory.getBoundingBoxes(ListFactory.build(assetTrack))
                    boundingBoxes?.let { boundingBoxes ->
                        for (i in boundingBoxes.indices) {
                            val boundingBox = boundingBoxes[i]
                            val key = boundingBox.first
                            val value = boundingBox.second
                            // A box is matched when its key contains the selected id as text.
                            if (key.contains(selsectData.id.toString())) {
                                // Sizes round up, so a box 120.2 by 40.6 becomes 121 by 41.
                                val newNatureWidth = ceil(value.width()).toInt()
                                val newNatureHeight = ceil(value.height()).toInt()
                                // Sizes of 10 or less on either side are skipped, and an unchanged
                                // size does not rebind the box.
                                if (newNatureWidth > 10 && newNatureHeight > 10
                                        && (newNatureWidth != assetTrack.width || newNatureHeight != assetTrack.height)) {
                                    assetTrack.width = newNatureWidth
                                    assetTrack.height = newNatureHeight
                                    operationView?.child?.let { v ->
                                        OperationViewFactory.bindOperation(v, assetTrack, OperateValueFactory.create(playerPreview, videoEditor.project))
                                    }
                                }
                            }
                        }
                    }
                }


                // The second pass uses the renderer's own boxes, matched exactly by layer id
                // string; nothing happens if no box matches.
                val temp = it.textBoundingBoxes.firstOrNull { box -> box.textLayerId == selsectData.id.toString() }

                temp?.let { box ->
                    //文本框模式下按框大小和缩放计算尺寸
                    val newNatureWidth: Int = if (textBounds.isBoxMode) {
                                                  val scale = assetTrack.clips.first().transform?.scale  ?: 100.0
                                                  val boxWith = textBounds.box?.width ?: 0L
                                                  (boxWith * FontSizeCalculator.calculate(assetTrack.textModel!!.duration,scale)).toInt()
                                              }else {
                                                  ceil(box.textBoundingBox.z).toInt()
                                              }
                    // Height follows the same rule as width, using the box height in box mode and
                    // the renderer's w value otherwise.
                    val newNatureHeight:Int = if (textBounds.isBoxMode) {
                                                  val scale = assetTrack.clips.first().transform?.scale ?: 100.0
                                                  val boxWith = textBounds.box?.height ?: 0L
                                                  (boxWith * FontSizeCalculator.calculate(assetTrack.textModel!!.duration,scale)).toInt()
                                              }else {
                                                  ceil(box.textBoundingBox.w).toInt()
                                              }

                    // Either side of 10 or less ends the whole update, so a collapsed or
                    // still-empty text layer never shrinks the item.
                    if (newNatureWidth <= 10 || newNatureHeight <= 10) {
                        return@subscribe
                    }
                    // Writing width and height only on change keeps the box from being rebound on
                    // every renderer frame.
                    if ((newNatureWidth != assetTrack.width || newNatureHeight != assetTrack.height)) {
                        assetTrack.width = newNatureWidth
                        assetTrack.height = newNatureHeight
                        operationView?.child?.let { v ->
                            OperationViewFactory.bindOperation(v, assetTrack,OperateValueFactory.create(playerPreview, videoEditor.project))
                        }
                    }
                }
            }
        }, ErrorReporter.errorConsumer("", 161)))
        // Button visibility updates are moved to the main thread because they touch views; only
        // the Edit button is handled and every other type is ignored.
        addDisposable(textStickerViewModel.textButtonsShowInfo
             .observeOn(AndroidSchedulers.mainThread())
             .subscribe({ it ->
                it.forEach {
                    when (it.button) {
                        StickerOperationView.ButtonType.Edit -> {
                            if (it.show) {
                                operationView?.child?.setEditBtnVisibility(true)
                            } else {
                                operationView?.child?.setEditBtnVisibility(false)
                            }
                        }
                        else -> {
                        }
                    }
                }
        },ErrorReporter.errorConsumer("", 226)))
    }


    /**
     * Installs the gesture listener on the current box. currentSelectItem is captured when the box
     * is built, and handlers look items up again in the project by id so they act on current data.
     */
    private fun bindSubtitleListener(currentSelectItem: TextTrackItem) {
        operationView?.setSubtitleListener(object : SubtitleOperationListener {
            // Scale and rotation at drag start; onMove multiplies and adds to them, so gesture
            // values are relative to the start of the drag.
            var baseScale = 1.0
            var baseRotation = 0.0
            // The new size factor is baseScale times the gesture scale: 1.2 × 1.5 gives 1.8.
            // Results above 50 drop the whole update, and results below 0.4 are raised to 0.4, so
            // 0.5 × 0.6 = 0.3 becomes 0.4. Changes are written to the project item's linkedItem.
            override fun onMove(scale: Float, rotation: Float) {
                selectedAsset?.apply {
                    TimelineUtils.findTextTrackItem(videoEditor.project, this.id)?.run {
                        linkedItem?.let {
                            //只要size发生改变，同步更新
                            var resultScale = baseScale * scale
                            if (resultScale > 50) {
                                return@run
                            }
                            resultScale = if (resultScale < 0.4) 0.4 else resultScale

                            it.textModel?.duration = resultScale
                            if (it.clips.isNotEmpty()) {
                                // Rotation is the drag-start angle plus the gesture angle,
                                // normalised by OperationViewFactory; it is only set when the item
                                // has a clip.
                                val rotationValue = OperationViewFactory.normalizeAngle((baseRotation + rotation).toFloat())
                                it.clips.first().transform!!.rotation = rotationValue
                            }

                            // Sends a size action for the linked item so other observers of the
                            // subtitle action see the change.
                            textStickerViewModel.setSubtitleAction(SubtitleActionInfo(SUBTITLE_SIZE, it.id))

                            operationView?.child?.let { child ->
                                OperationViewFactory.bindOperation(child, it, OperateValueFactory.create(playerPreview, videoEditor.project))
                            }
                            //修改完成后，需要更新当前选中的asset
                            setAssetSelected(it, true)

                            it.apply {
                                if (clips.isNotEmpty()) {
                                    val transform = clips[0].transform

                                    // Publishes the item's size and first clip's position,
                                    // rotation and scale for views that follow the moving asset.
                                    editorActivityViewModel.assetMoveInfo = AssetMoveInfo(
                                            width,
                                            height,
                                            transform!!.x,
                                            transform.y,
                                            transform.rotation,
                                            transform.scale)
                                }
                            }
                        }
                    }
                }

            }

            override fun onMoveReset() {
                // An empty AssetMoveInfo marks that no move is in progress; onMoveFinished does
                // the same.
                editorActivityViewModel.assetMoveInfo = AssetMoveInfo()
            }

            // Captures the starting size factor only when it is positive, so the default 1.0 or
            // the previous value stays otherwise. Rotation is captured only when a clip exists.
            override fun onDragStart() {
                selectedAsset?.apply {
                    TimelineUtils.findTextTrackItem(videoEditor.project, this.id)?.run {
                        if (textModel!!.duration > 0) {
                            baseScale = textModel!!.duration
                        }
                        if (clips.isNotEmpty()) {
                            val transform = clips.first().transform
                            baseRotation = transform!!.rotation
                        }
                    }
                }

            }

            // Prepares the text model and extra info before launching the edit screen for the
            // item's current version in the project.
            override fun onEdit() {
                val targetItem = TimelineUtils.findTextTrackItem(videoEditor.project, currentSelectItem.id)

                targetItem?.let {
                    TextModelHelper.prepareEdit(it.textModel, it.extraInfo)
                    SubtitleEditLauncher.launch(it.id, videoEditor, textStickerViewModel, editorActivityViewModel, callerContext, activity)
                }
            }

            // Sends an effect action for the item the box was built for.
            override fun onAction() {
                textStickerViewModel.setSubtitleAction(SubtitleActionInfo(SUBTITLE_EFFECT, currentSelectItem.id))
            }

            // Selecting through the box starts a select action only while the subtitle dialog is
            // closed; with the dialog open, the tap does nothing here.
            override fun onSelect() {
                val targetItem = TimelineUtils.findTextTrackItem(videoEditor.project, currentSelectItem.id)
                targetItem?.let {
                    if (!DialogTypeChecker.isOpen(editorActivityViewModel, EditorDialogType.SUBTITLE)) {
                        TextModelHelper.prepareSelect(it.textModel, it.extraInfo)
                        textStickerViewModel.setSubtitleAction(SubtitleActionInfo(SUBTITLE_SELECT, targetItem.id))
                    }
                }
            }

            // Copies the box's live position and rotation into the project through
            // applyOperationValue, then publishes the resulting coordinates; nothing is published
            // if that returns null.
            override fun onMoveUpdate() {
                applyOperationValue(currentSelectItem)?.apply {
                    if (clips.isNotEmpty()) {
                        val transform = clips[0].transform
                        //更新坐标信息
                        editorActivityViewModel.assetMoveInfo = AssetMoveInfo(
                                width,
                                height,
                                transform!!.x,
                                transform.y,
                                transform.rotation,
                                transform.scale)
                    }
                }
            }

            // At the end of a drag the linked item is marked unselected in the editor, a step is
            // recorded unless the subtitle dialog is open, and the move info is reset.
            override fun onMoveFinished() {
                selectedAsset?.apply {
                    TimelineUtils.findTextTrackItem(videoEditor.project, this.id)?.run {
                        linkedItem?.let {
                            setAssetSelected(it, false)

                            if (!DialogTypeChecker.isOpen(editorActivityViewModel, EditorDialogType.SUBTITLE)) {
                                editorActivityViewModel.pushStep(activity.getString(R.string.back_step_twotips, context?.getString(R.string.all_subtitle), context?.getString(R.string.editor_move)))
                            }
                            editorActivityViewModel.assetMoveInfo = AssetMoveInfo()
                        }
                    }
                }
            }
        })
    }

    /**
     * Passes the selection state for the item to AssetSelector together with the editor.
     */
    private fun setAssetSelected(textTrackItem: TextTrackItem, selected: Boolean) {
        AssetSelector.select(videoEditor, textTrackItem, selected)
    }

    /**
     * The container is always emptied first, so at most one box exists. A non-null item stores its
     * linkedItem as selectedAsset, but the box itself is built from the item passed in.
     */
    private fun updateSelectedAsset(item: TextTrackItem?) {
        if (item == null) {
            previewContainer.removeAllViews()
            selectedAsset = null
            operationView = null
        } else {
            previewContainer.removeAllViews()
            selectedAsset = item.linkedItem
            createOperationView(item)
        }
    }

    /**
     * Passing true hides copy, delete and outline, and false shows them again; the meaning is
     * inverted relative to the name.
     */
    private fun setOperationButtonsVisible(value: Boolean) {
        if (value) {
            operationView?.child?.setCopyBtnVisibility(false)
            operationView?.child?.setDeleteBtnVisibility(false)
            operationView?.child?.setOutlineVisible(false)
        } else {
            operationView?.child?.setCopyBtnVisibility(true)
            operationView?.child?.setDeleteBtnVisibility(true)
            operationView?.child?.setOutlineVisible(true)
        }
    }


    /**
     * 根据预览时间刷新操作框的显示状态
     */
    private fun refreshLayoutVisibility(timeMs: Double?) {
        // Only acts in subtitle mode with a known time. The box is hidden when no text item with
        // the selected id covers that time; with nothing selected the lookup uses id 0.
        if (editorActivityViewModel.action.value == SUBTITLE) {
            if (timeMs != null) {
                val visibility = if (TimelineUtils.findTextTrackItemAt(videoEditor.project, timeMs, selectedAsset?.id
                                ?: 0) == null) View.GONE else View.VISIBLE
                operationView?.visibility = visibility
            }
        }
    }

    /**
     * Returns null when there is no box, no operation value, or the item is gone from the project.
     * Otherwise it writes the box's x, y and rotation into the item's first clip transform and its
     * text model transform, marks the item selected, and returns it.
     */
    private fun applyOperationValue(originAsset: TextTrackItem): TextTrackItem? {
        operationView?.child?.operationValue?.run {
            val assetTrack = TimelineUtils.findTextTrackItem(videoEditor.project, originAsset.id) ?: return null

            // clips.first() requires the item to have at least one clip.
            assetTrack.clips.first().transform?.let {
                applyOperationToTransform(it, this)
            }

            // A text model without a transform gets a default one from FadeCalculator before the
            // values are applied, so both transforms end up with the same position and angle.
            if (assetTrack.textModel?.transform == null) {
                assetTrack.textModel?.let { textModel ->
                    val transform = FadeCalculator.createDefaultTransform()
                    applyOperationToTransform(transform, this)
                    textModel.transform = transform
                }
            } else {
                applyOperationToTransform(assetTrack.textModel?.transform!!, this)
            }

            setAssetSelected(assetTrack, true)
            return assetTrack
        }
        return null
    }


    /**
     * The box is created from the item with the preview's operate value, placed in
     * previewContainer, and told whether the subtitle dialog is closed. The listener is attached
     * right after, so the box must exist first.
     */
    private fun createOperationView(currentSelectItem: TextTrackItem) {
        val isSubtitleDialog = DialogTypeChecker.isOpen(editorActivityViewModel, EditorDialogType.SUBTITLE)
        operationView = OperationViewFactory.createView(currentSelectItem
        , OperateValueFactory.create(playerPreview,videoEditor.project)
        , previewContainer
        ,!isSubtitleDialog)

        bindSubtitleListener(currentSelectItem)

        operationView?.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                // A change in the box's top or bottom rebinds it to the item's current project
                // data; left and right changes alone are ignored.
                if (top != oldTop || bottom != oldBottom) {
                    operationView?.child?.let { child ->
                        val project = videoEditor.project
                        val assetTrack = TimelineUtils.findTextTrackItem(videoEditor.project, currentSelectItem.id)
                                ?: return
                        OperationViewFactory.bindOperation(child, assetTrack, OperateValueFactory.create(playerPreview, project))
                    }
                }
            }
        })
    }

    /**
     * Only position and rotation are copied; scale is handled separately in onMove through the
     * text model's size factor.
     */
    private fun applyOperationToTransform(transform: AssetTransform, value: AbsOperationView.OperateValue) {
        transform.x = value.x
        transform.y = value.y
        transform.rotation = value.rotation
    }

    /**
     * Codes compared with the editor's action value and with SubtitleActionInfo actions sent or
     * received here.
     */
    companion object {
        private const val SUBTITLE = 5
        private const val SUBTITLE_DELETE = 4
        private const val SUBTITLE_SELECT = 5
        private const val SUBTITLE_SIZE = 9
        private const val SUBTITLE_EFFECT = 13
    }

    /**
     * Error handler for the seek subscription: it reports the throwable through ErrorReporter and
     * also prints its stack trace.
     */
    object ErrorConsumer : Consumer<Throwable> {
        override fun accept(e: Throwable) {
            ErrorReporter.report("Y29tLmt3YWkudmlkZW9lZGl0b3IubXZwUHJlc2VudGVyLmVkaXRvcnByZXNlbnRlci5zdWJ0aXRsZS5TdWJ0aXRsZVByZXZpZXdQcmVzZW50ZXIkaW5pdFZpZXdBbmREYXRhJDI=", 87, e)
            e.printStackTrace()
        }
    }
}
