/*
 * Lets the user choose which video clips and which subtitle texts of a project stay replaceable,
 * on two panels picked by `mode`: 0 for clips and 1 for texts. The two sets of unlocked ids hold
 * the selection. The list builders turn project assets into lock wrappers from those sets and then
 * rebuild the sets from the wrappers, while lock clicks edit the sets and refresh the "unlock all"
 * button. The presenter also drives a preview player: it compiles the project on an IO thread,
 * stores the display duration, and maps the seekbar's 0–100 progress to player time and back.
 */
package com.kwai.videoeditor.mvpPresenter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.OnClick

import com.kwai.video.editorsdk2.PreviewTextureView
import com.kwai.videoeditor.PlayerAction
import com.kwai.videoeditor.R
import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.mvpModel.entity.LockAssetWrapper
import com.kwai.videoeditor.mvpModel.entity.SubtitleStickerAssetWrapper
import com.kwai.videoeditor.mvpModel.entity.TrackAssetWrapper
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer
import com.kwai.videoeditor.ui.adapter.AssetAdapter
import com.kwai.videoeditor.utils.AECompiler
import com.kwai.videoeditor.utils.getSubtitleDisplayRange
import com.kwai.videoeditor.utils.prepareProject

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

import unnamed.AnimationHelper
import unnamed.BackPressListener
import unnamed.BasePresenter
import unnamed.ErrorReporter
import unnamed.FadeCalculator
import unnamed.InfoDialog
import unnamed.Logger2
import unnamed.TimeFormatter
import unnamed.TimeRange
import unnamed.TimelineUtils
import unnamed.ToastUtils
import unnamed.TrackAsset
import unnamed.VideoProject

class SparkVideoReplacePresenter : BasePresenter(), AssetAdapter.AssetClickListener, BackPressListener {

    private var assetAdapter: AssetAdapter? = null
    private var textAdapter: AssetAdapter? = null
    /**
     * Panel selector: 0 shows the clip list and 1 the text list. nextStep, close and onBackPressed
     * are the only places that change it, each followed by switchPanels and refreshList.
     */
    private var mode = 0

    @BindView(R.id.active)
    @JvmField
    var titleBar: View? = null
    @BindView(R.id.check_tv)
    @JvmField
    var titleNextStepTv: TextView? = null
    @BindView(R.id.icon)
    @JvmField
    var titleCloseIv: ImageView? = null
    @BindView(R.id.title)
    @JvmField
    var titleNameTv: TextView? = null

    @BindView(R.id.video_bottom_container)
    @JvmField
    var videoBottomContainer: LinearLayout? = null
    @BindView(R.id.video_preview)
    @JvmField
    var editPreviewView: PreviewTextureView? = null
    @BindView(R.id.play)
    @JvmField
    var playIv: ImageView? = null
    @BindView(R.id.curtime)
    @JvmField
    var curPlayTimeTv: TextView? = null
    @BindView(R.id.duration)
    @JvmField
    var videoDurationTv: TextView? = null
    @BindView(R.id.seekbar_video)
    @JvmField
    var mSeerBar: SeekBar? = null
    @BindView(R.id.lock_layout)
    @JvmField
    var lockOffView: View? = null
    @BindView(R.id.asset_list)
    @JvmField
    var assetRcy: RecyclerView? = null
    @BindView(R.id.lock_all_iv)
    @JvmField
    var assetLockAllIv: ImageView? = null
    @BindView(R.id.lock_all_tv)
    @JvmField
    var assetLockAllTv: TextView? = null
    @BindView(R.id.icon_lock)
    @JvmField
    var assetLockInfoTv: ImageView? = null
    @BindView(R.id.tips_tv)
    @JvmField
    var infoTipsTextView: TextView? = null

    @BindView(R.id.text_bottom_container)
    @JvmField
    var textBottomContainer: LinearLayout? = null
    @BindView(R.id.text_list)
    @JvmField
    var textListRv: RecyclerView? = null
    @BindView(R.id.text_lock_all_iv)
    @JvmField
    var textLockAllIv: ImageView? = null
    @BindView(R.id.text_lock_all_tv)
    @JvmField
    var textLockAllTv: TextView? = null
    @BindView(R.id.text_lock_layout)
    @JvmField
    var textLockOffView: View? = null

    @BindView(R.id.info_layout)
    @JvmField
    var infoLayout: View? = null

    private var videoPlayer: VideoPlayer? = null
    private var project: VideoProject? = null
    private var videoEditor: VideoEditor? = null
    private var exitSubject: PublishSubject<Boolean>? = null
    private var listeners: ArrayList<BackPressListener>? = null

    /**
     * Ids of clips kept replaceable. A wrapper is shown locked exactly when its asset id is absent
     * here. buildTrackWrappers rebuilds this set from the wrappers it creates.
     */
    private var unlockedAssetIds = mutableSetOf<Long>()
    private var unlockedTextIds = mutableSetOf<Long>()
    /**
     * Project length in display time, set only after the compile in setupPlayer succeeds and 0.0
     * until then. Seekbar progress is a percentage of this value.
     */
    private var duration = 0.0


    override fun onBind() {
        super.onBind()
        assert(context() != null)
        // Resetting both sets before any list is built means every replaceable clip and every
        // subtitle starts unlocked.
        resetVideoLocks()
        resetTextLocks()

        assetAdapter = AssetAdapter()
        textAdapter = AssetAdapter()

        refreshList()
        setupPlayer()
    }

    /**
     * Detaches the player from the preview surface before pausing, matching what finishEditing
     * does.
     */
    fun onPause() {
        editPreviewView?.onPause()
        editPreviewView?.setPreviewPlayer(null)
        videoPlayer?.pause()
    }

    /**
     * Sorts the project's subtitle stickers by display start, then wraps each one as locked unless
     * its id is in unlockedTextIds, and attaches the clip found by bindTrackId. The set is then
     * rebuilt from the wrappers, which drops ids of stickers no longer in the project. For
     * example, the set {5, 9} with stickers 5 and 7 gives 5 unlocked and 7 locked, and the set
     * becomes {5}.
     */
    private fun buildSubtitleWrappers(): ArrayList<LockAssetWrapper> {
        val items: MutableList<LockAssetWrapper> = mutableListOf()
        project?.run {
            var trackAssets = subtitleStickers
            if(trackAssets != null) {
                if (trackAssets.size > 1) {
                    // sortWith reorders the project's own sticker list in place, so the sorted
                    // order persists after this call.
                    trackAssets.sortWith(compareBy { FadeCalculator.getSubtitleDisplayRange(it, this).startTime })
                }

                trackAssets.forEach {
                    val item = SubtitleStickerAssetWrapper()
                    item.locked = !unlockedTextIds.contains(it.id)
                    item.subtitleStickerAsset = it
                    item.trackAsset = getClipById(it.bindTrackId)
                    items += item
                }

                unlockedTextIds.clear()
                items.forEach {
                    if(!it.locked && it is SubtitleStickerAssetWrapper) {
                        // A wrapper whose sticker is null records id 0.
                        unlockedTextIds.add(it.subtitleStickerAsset?.id ?: 0L)
                    }
                }
            }
        }

        return ArrayList(items)
    }

    /**
     * Wraps the main-track assets whose type is not nonReplaceableType, plus copies of the overlay
     * assets, then sorts the wrappers and rebuilds unlockedAssetIds from them as
     * buildSubtitleWrappers does.
     */
    private fun buildTrackWrappers(): ArrayList<LockAssetWrapper> {
        val items: MutableList<LockAssetWrapper> = mutableListOf()

        // build mainTrack wrappers
        val trackAssets = project!!.trackAssets
        for (trackAsset in trackAssets) {
            // resetVideoLocks skips the same type, so the "unlock all" set and the list hold the
            // same clips.
            if (trackAsset.trackType == TrackAsset.nonReplaceableType()) {
                continue
            }
            items += TrackAssetWrapper(!unlockedAssetIds.contains( trackAsset.id ),
                    trackAsset, TrackAssetWrapper.WrapperType.TRACKASSET )
        }

        //build overylayTrack wrappers
        val overlayTracks = project!!.overlayTracks
        for (overlayAsset in overlayTracks) {
            // The overlay is duplicated so that adjusting clipRange below leaves the project's
            // asset unchanged.
            val trackAsset = overlayAsset.duplicate()
            // Length of the overlay's display range converted to display time. For example,
            // display times of 2.0 and 5.0 give 3.0, so a clipRange starting at 1.0 becomes
            // 1.0–4.0.
            val duration = TimelineUtils.toDisplayTime(this.project!!, trackAsset.displayRange.endTime) - TimelineUtils.toDisplayTime(project!!, trackAsset.displayRange.startTime)
            trackAsset.clipRange = TimeRange(trackAsset.clipRange.startTime,
                    trackAsset.clipRange.startTime + duration)
            items += TrackAssetWrapper(!unlockedAssetIds.contains( trackAsset.id ),
                    trackAsset, TrackAssetWrapper.WrapperType.SUBTRACKASSET)
        }

        // Orders by display start, then by the first keyframe's scaleX and then scaleY. An asset
        // with no keyframes sorts with 1.0, and a first keyframe without a transform sorts with
        // 0.0.
        items.sortWith(compareBy<LockAssetWrapper>(
                { it.trackAsset!!.displayRange.startTime },
                { it.trackAsset!!.propertyKeyFrames.let {
                    if(it.isNotEmpty()) it[0].transform?.scaleX ?: 0.0 else 1.0
                } },
                { it.trackAsset!!.propertyKeyFrames.let {
                   if(it.isNotEmpty()) it[0].transform?.scaleY ?: 0.0 else 1.0
                } }
                )
        )

        unlockedAssetIds.clear()
        items.forEach {
            if(!it.locked) {
                unlockedAssetIds.add(it.trackAsset?.id ?: 0L)
            }
        }
        return ArrayList(items)
    }

    /**
     * Does nothing when videoPlayer is null. When the user releases the seekbar, the percentage is
     * turned into display time and then into player time. For example, progress 50 with a duration
     * of 12.0 gives 6.0 display seconds.
     */
    private fun setupPlayer() {
        videoPlayer?.run {
            mSeerBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {}

                override fun onStartTrackingTouch(seekBar: SeekBar) {}

                override fun onStopTrackingTouch(seekBar: SeekBar) {
                    val progress = seekBar.progress * duration / 100f
                    val seekPts = project?.run { TimelineUtils.toPlayerTime(this, progress) } ?: 0.0
                    seekTo(seekPts, PlayerAction.SEEKTO)
                    // A player that was already playing is told to play again after the seek.
                    if (isPlaying()) {
                        play()
                    }
                }
            })
            // PLAY status shows btn_play and any other status shows btn_stop.
            addDisposable(getPlayStatusFlowable().subscribe({ status ->
                if (status.status === VideoPlayer.PlayStatus.PLAY) {
                    playIv?.setImageResource(R.drawable.btn_play)
                } else {
                    playIv?.setImageResource(R.drawable.btn_stop)
                }
            }, ErrorReporter.errorConsumer("", 288) ))
            addDisposable(getSeekFlowable().subscribe({
                this@SparkVideoReplacePresenter.run {
                    // Each seek event converts the clamped playback time into display time and
                    // refreshes the time label and seekbar.
                    updateProgress(project?.let { TimelineUtils.toDisplayTime(it, getClampedPlaybackTime()) } ?: 0.0)
                }
            }, ErrorReporter.errorConsumer("", 295) ))

            // On END the player rewinds to 0.0 on the player timeline.
            addDisposable(getPlayStatusFlowable().subscribe({ status ->
                if (status.status == VideoPlayer.PlayStatus.END) {
                    playIv?.setImageResource(R.drawable.btn_stop)
                    seekTo(0.0, PlayerAction.SEEKTO)
                }
            }, ErrorReporter.errorConsumer("", 298) ))

            // Prepares the project, serialises it to protobuf bytes and compiles those bytes into
            // the native player, all off the main thread. The duration is read on the main thread
            // only after this returns.
            addDisposable(Observable.fromCallable<Boolean> {
                FadeCalculator.prepareProject(project!!)
                val bytes = project!!.toProtoBuffer().toByteArray()
                AECompiler.compileProjectWithPlayer(getNativePlayerAddress(), bytes, bytes.size, 3)
                return@fromCallable true

            }.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        duration = project?.run{ TimelineUtils.getDisplayDuration(this)} ?: 0.0
                        // Math.rint rounds to the nearest whole number, with halves going to the
                        // even one, before formatting.
                        videoDurationTv?.setText(TimeFormatter.format(Math.rint(duration)))
                    }, { throwable ->
                        ErrorReporter.report("", 316, throwable)
                        throwable.printStackTrace()
                        Logger2.error(tag, throwable)
                    }))

        }
    }

    /**
     * Unlocks every subtitle sticker. With no project the set is left empty.
     */
    private fun resetTextLocks() {
        unlockedTextIds.clear()

        project?.let { pj ->
            pj.subtitleStickers.forEach {
                unlockedTextIds.add(it.id)
            }
        }
    }

    /**
     * Unlocks every replaceable main-track clip and every overlay clip, using the same type filter
     * as buildTrackWrappers.
     */
    private fun resetVideoLocks() {
        unlockedAssetIds.clear()

        project?.run {
            trackAssets.forEach {
                if (it.trackType != TrackAsset.nonReplaceableType())
                    unlockedAssetIds.add(it.id)
            }

            overlayTracks.forEach {
                unlockedAssetIds.add(it.id)
            }
        }
    }

    /** The clips the author left replaceable. */
    fun replaceableAssetIds(): Set<Long> = unlockedAssetIds.toSet()

    /** The texts the author left replaceable. */
    fun replaceableTextIds(): Set<Long> = unlockedTextIds.toSet()

    /**
     * Detaches and pauses the player, shows infoLayout, and emits true to exitSubject subscribers.
     * These can then read the selection through replaceableAssetIds and replaceableTextIds.
     */
    private fun finishEditing() {
        editPreviewView?.setPreviewPlayer(null)
        videoPlayer?.pause()
        infoLayout?.visibility = View.VISIBLE
        exitSubject?.onNext(true)
    }

    /**
     * Creates fresh horizontal layout managers on each call but rebuilds only the list for the
     * current mode, then refreshes the "unlock all" button.
     */
    private fun refreshList() {

        val videolayoutManager = LinearLayoutManager(context())
        val textLayoutManager = LinearLayoutManager(context())
        videolayoutManager.orientation = RecyclerView.HORIZONTAL
        textLayoutManager.orientation =  RecyclerView.HORIZONTAL
        assetRcy?.layoutManager = videolayoutManager
        textListRv?.layoutManager = textLayoutManager

        assetAdapter?.setAssetClickListener(this)
        textAdapter?.setAssetClickListener(this)

        if(mode == 0) {
            titleNameTv?.text = context()?.getText(R.string.spark_choose_replaceable_videos) ?: ""
            val item = buildTrackWrappers()
            assetAdapter?.setAssets(item)
            assetRcy?.adapter = assetAdapter
        } else {
            titleNameTv?.text = context()?.getText(R.string.spark_choose_replaceable_text) ?: ""
            textAdapter?.setAssets(buildSubtitleWrappers())
            textListRv?.adapter = textAdapter
        }

        updateLockAllState()
    }

    /**
     * The "unlock all" button is enabled only while some item is locked, that is, when the
     * unlocked set is smaller than the adapter's item count. For example, 4 clips with 3 unlocked
     * enable it, and 4 of 4 disable it. The elvis binds tighter than !=, so a null adapter counts
     * as 0.
     */
    private fun updateLockAllState() {
        if(mode == 0) {
            val isUnLockAll = unlockedAssetIds.size != assetAdapter?.itemCount ?: 0
            if (isUnLockAll) {
                lockOffView?.background = context()!!.getDrawable(R.drawable.bg_lock_off)
                assetLockAllIv?.setImageResource(R.drawable.icon_lock_off_small)
                assetLockAllTv?.setTextColor(context()!!.resources.getColor(R.color.text_lock_off_all))
            } else {
                lockOffView?.background = context()!!.getDrawable(R.drawable.bg_lock_off_disable)
                assetLockAllIv?.setImageResource(R.drawable.icon_lock_off_small_disable)
                assetLockAllTv?.setTextColor(context()!!.resources.getColor(R.color.text_lock_off_all_disable))
            }
            lockOffView?.isEnabled = isUnLockAll
        } else if(mode == 1) {
            val isUnLockAll = unlockedTextIds.size != textAdapter?.itemCount ?: 0
            if (isUnLockAll) {
                textLockOffView?.background = context()!!.getDrawable(R.drawable.bg_lock_off)
                textLockAllIv?.setImageResource(R.drawable.icon_lock_off_small)
                textLockAllTv?.setTextColor(context()!!.resources.getColor(R.color.text_lock_off_all))
            } else {
                textLockOffView?.background = context()!!.getDrawable(R.drawable.bg_lock_off_disable)
                textLockAllIv?.setImageResource(R.drawable.icon_lock_off_small_disable)
                textLockAllTv?.setTextColor(context()!!.resources.getColor(R.color.text_lock_off_all_disable))
            }
            textLockOffView?.isEnabled = isUnLockAll
        }
    }

    /**
     * In the text panel, closing returns to the clip panel. Otherwise it passes the back press to
     * the activity.
     */
    @OnClick(R.id.icon)
    fun close() {
        if(mode == 1) {
            mode = 0
            switchPanels(false)
            refreshList()
            return
        }
        activity().onBackPressed()
    }

    /**
     * Unlocks every clip. refreshList already updates the button, so the next call repeats that
     * step.
     */
    @OnClick(R.id.lock_layout)
    fun lockOffAll() {
        resetVideoLocks()
        refreshList()
        updateLockAllState()
    }

    @OnClick(R.id.text_lock_layout)
    fun lockOffAllText() {
        resetTextLocks()
        refreshList()
        updateLockAllState()
    }

    /**
     * Finishes when the text panel is showing, or when the clip panel is showing and the project
     * has an empty subtitle list. Otherwise it moves to the text panel. A null project also moves
     * to the text panel.
     */
    @OnClick(R.id.check_tv)
    fun nextStep() {

        if(mode == 1 || ( mode == 0 && project != null && project!!.subtitleStickers != null && project!!.subtitleStickers.isEmpty())) {
            finishEditing()
            return
        }

        mode = 1

        switchPanels(true)
        refreshList()
    }

    /**
     * Consumes back only in the text panel, returning to clips. switchPanels keeps this presenter
     * in listeners only while the text panel is showing.
     */
    override fun onBackPressed(): Boolean {
        if(mode == 1) {
            mode = 0
            switchPanels(false)
            refreshList()
            return true
        }

        return false
    }

    /**
     * Toggles between pause and play depending on the player's current state.
     */
    @OnClick(R.id.play)
    fun play() {
        videoPlayer?.run {
            if (isPlaying()) {
                pause()
            } else {
                play()
            }
        }
    }

    @OnClick(R.id.icon_lock, R.id.tips_tv)
    fun showDialog() {
        val infoDialog = InfoDialog()
        infoDialog.setContent(context()?.getString(R.string.spark_lock_video_info_content) ?: "")
        infoDialog.showInfo(activity().getFragmentManager(), dialogTag)
    }

    @OnClick(R.id.text_icon_lock, R.id.text_tips_tv)
    fun showTextDialog() {
        val infoDialog = InfoDialog()
        infoDialog.setContent(context()?.getString(R.string.spark_lock_text_info_content) ?: "")
        infoDialog.showInfo(activity().getFragmentManager(), dialogTag)
    }

    /**
     * Converts a display time into a rounded seekbar percentage. For example, 3.0 of 12.0 gives
     * 25.
     */
    private fun updateProgress(progress: Double) {
        curPlayTimeTv?.setText(TimeFormatter.format(Math.rint(progress)))
        val progressValue = Math.rint(progress * 100 / duration)
        mSeerBar?.setProgress(progressValue.toInt())
    }

    /**
     * Seeks the preview to the clicked item's start. A main-track clip uses getAssetStartTime, and
     * an overlay uses the display start of the asset found by id. A subtitle uses the start of
     * FadeCalculator's real time range shifted 0.04 later. Any missing value seeks to 0.0.
     */
    override fun onAssetClick(wrapper: LockAssetWrapper) {
        var seekPts = 0.0
        if (wrapper is TrackAssetWrapper) {
            if(wrapper.type == TrackAssetWrapper.WrapperType.TRACKASSET) {
                seekPts = project ?.run {
                    TimelineUtils.getAssetStartTime(this, wrapper.trackAsset?.id ?: 0L)
                } ?: 0.0
            } else {
                project ?.run {
                    val asset = TimelineUtils.findAssetById(this, wrapper.trackAsset?.id ?: 0L)
                    val range = asset?.displayRange
                    seekPts = range?.startTime ?: 0.0
                }
            }
        } else if (wrapper is SubtitleStickerAssetWrapper) {

            seekPts = FadeCalculator.getRealTimeRange(wrapper.subtitleStickerAsset?.displayRange, wrapper.subtitleStickerAsset?.bindTrackId, videoEditor?.project)?.startTime ?: 0.0
            seekPts += 0.04
        }

        videoPlayer?.seekTo(seekPts, PlayerAction.SEEKTO)
    }

    /**
     * Slides both containers by the clip container's width: left to reveal the text panel, or back
     * to reveal the clips. The text container is made visible first. The title bar fades out and
     * fades back in once its alpha reaches 0.
     */
    private fun switchPanels(toText: Boolean) {
        textBottomContainer?.visibility = View.VISIBLE
        if(toText) {
            val weght = videoBottomContainer?.width?.toFloat() ?: 0f
            AnimationHelper.animateTranslationX(videoBottomContainer, 0f, weght*-1)
            AnimationHelper.animateTranslationX(textBottomContainer, videoBottomContainer?.width?.toFloat() ?: 0f,  0f)
            listeners?.add(this)
        } else {
            val weght = videoBottomContainer?.width?.toFloat() ?: 0f
            AnimationHelper.animateTranslationX(videoBottomContainer, weght*-1, 0f)
            AnimationHelper.animateTranslationX(textBottomContainer, 0f, videoBottomContainer?.width?.toFloat() ?: 0f)
            listeners?.remove(this)
        }
        val titleAnimator = AnimationHelper.animateAlpha(titleBar, 1f, 0f)
        titleAnimator.addUpdateListener {
            if (titleAnimator.animatedValue == 0f) {
                AnimationHelper.animateAlpha(titleBar, 0f, 1f)
            }
        }
    }

    /**
     * Flips the lock first, then keeps the sets in step with it. A clip that is the only unlocked
     * one cannot be locked: a toast is shown and the wrapper is reverted to unlocked. For example,
     * with the set {7}, clicking clip 7 leaves it unlocked. Texts have no minimum, so all of them
     * may be locked.
     */
    override fun onAssetLockClick(wrapper: LockAssetWrapper, index: Int) {
        wrapper.locked = !wrapper.locked
        if(wrapper is TrackAssetWrapper) {
            if(unlockedAssetIds.contains(wrapper.trackAsset?.id) && unlockedAssetIds.size == 1) {
                ToastUtils.showToast(activity(), activity().getString(R.string.spark_keep_one_asset_at_least), R.drawable.drawable_spark_info_toast, ContextCompat.getColor(activity(), R.color.white))
                wrapper.locked = false
            } else {
                // Removes the id only when the flip locked the item. The add below covers the
                // unlock case.
                if(unlockedAssetIds.contains(wrapper.trackAsset?.id ?: null) && wrapper.locked) {
                    unlockedAssetIds.remove(wrapper.trackAsset?.id ?: 0L )
                }

                if(!wrapper.locked) {
                    unlockedAssetIds.add(wrapper.trackAsset?.id ?: 0L)
                }
            }

            assetAdapter?.notifyItemChanged(index)
        } else if(wrapper is SubtitleStickerAssetWrapper) {
            if(unlockedTextIds.contains(wrapper.subtitleStickerAsset?.id) && wrapper.locked) {
                unlockedTextIds.remove(wrapper.subtitleStickerAsset?.id ?: null)
            }

            if(!wrapper.locked) {
                unlockedTextIds.add(wrapper.subtitleStickerAsset?.id ?: 0L)
            }

            textAdapter?.notifyItemChanged(index)
        }

        // The item count is unchanged, so the button state depends only on the new set size.
        updateLockAllState()
    }

    companion object {
        /**
         * tag labels compile errors in Logger2, and dialogTag names both info dialogs in the
         * fragment manager.
         */
        val tag = "AssetReplacePresenter"
        private val dialogTag = "asset_lock_info"
    }
}
