/*
 * Drives the dialog where the user picks in, out and compose animations for a video clip,
 * picture-in-picture clip or sticker, and sets their durations on a two-handle seek bar. onBind
 * works out which clip is edited, wires player and UI listeners in observePlayer, then fetches the
 * animation catalogue in loadAnimations; onAnimationsLoaded fills the three-page pick panel and
 * marks the current effects. Each refresh re-reads the project through buildTrackEffectData, so
 * clipId and trackType are the shared state every handler depends on. Picking an item applies it
 * through EditorEffectHelper and plays the affected range once via applyEffect, whose subscription
 * lives in seekDisposable.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager

import butterknife.BindView

import com.kwai.video.editorsdk2.EditorSdk2Utils
import com.kwai.videoeditor.PlayerAction
import com.kwai.videoeditor.R
import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.models.project.TrackType
import com.kwai.videoeditor.mvpModel.entity.SelectTrackData
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel
import com.kwai.videoeditor.mvpModel.entity.trackeffect.TrackEffectData
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer
import com.kwai.videoeditor.mvpModel.manager.resourcemanager.ResourceOnlineManager
import com.kwai.videoeditor.widget.customView.seekbar.GeminiSeekBar
import com.kwai.videoeditor.widget.customView.viewpager.CommonPickPanel
import com.kwai.videoeditor.widget.customView.viewpager.CommonRecycleViewHolder

import unnamed.Analytics
import unnamed.BackPressListener
import unnamed.BasePresenter
import unnamed.CacheAwareFetcher
import unnamed.CartoonAnalytics
import unnamed.CartoonBean
import unnamed.ClickFilter
import unnamed.Clip
import unnamed.ClipSegment
import unnamed.Consumer
import unnamed.DataHolder
import unnamed.Disposable
import unnamed.EditorDialog
import unnamed.EditorEffectHelper
import unnamed.EditorTrackHelper
import unnamed.EffectGroup
import unnamed.EffectItem
import unnamed.ErrorReporter
import unnamed.FadeCalculator
import unnamed.Function
import unnamed.ItemClickListener
import unnamed.Logger2
import unnamed.NetworkUtils
import unnamed.NoAnimationItem
import unnamed.PickItemType
import unnamed.PickPanelAdapter
import unnamed.PickPanelBinder
import unnamed.ResourceItem
import unnamed.ResourceRequest
import unnamed.SeekBarTouchListener
import unnamed.StickerReporter
import unnamed.TimeRange
import unnamed.TimelineUtils
import unnamed.ToastBuilder
import unnamed.ToastUtils
import unnamed.TrackTypeNameMapper
import unnamed.VideoEditorApplication
import unnamed.duration
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.Observable

/**
 * Acts as its own back-press handler, seek-bar touch listener, item-click listener and page-change
 * listener, so the pick panel, seek bar and back key all call back into this one object; pages 0,
 * 1 and 2 of the panel stand for in, out and compose animations throughout.
 */
class TrackEffectDialogPresenter : BasePresenter(), BackPressListener, SeekBarTouchListener, ItemClickListener<EffectItem>, ViewPager.OnPageChangeListener {

    @BindView(R.id.seekbar)
    lateinit var seekbar: GeminiSeekBar
    @BindView(R.id.panel)
    lateinit var listPickWidget: CommonPickPanel<EffectItem, EffectGroup, PickItemType>


    @BindView(R.id.loading)
    lateinit var loadingView: View
    @BindView(R.id.seekbarLayout)
    lateinit var seekbarLayout: ViewGroup
    @BindView(R.id.seekbarTitleTv)
    lateinit var seekbarTitleTv: TextView
    @BindView(R.id.topbar)
    lateinit var topbar: View


    /**
     * Injected collaborators; they must be set before onBind runs, since onBind reads videoEditor,
     * videoPlayer, backPressListeners and editorActivityViewModel straight away.
     */
    lateinit var videoEditor: VideoEditor
    lateinit var videoPlayer: VideoPlayer
    lateinit var backPressListeners: ArrayList<BackPressListener>
    lateinit var editorDialog: EditorDialog
    lateinit var dataHolder: DataHolder<Any>
    val resourceOnlineManager: ResourceOnlineManager = VideoEditorApplication.getInstance().singleInstanceManager.resourceOnlineManager
    /**
     * Snapshot of the view model's selection taken once in onBind; later selection changes are not
     * observed here.
     */
    private var selectTrackData: SelectTrackData? = null
    lateinit var editorActivityViewModel: EditorActivityViewModel
    /**
     * Id of the clip or sticker being edited; 0 when no track is found at the playhead, in which
     * case the project lookups below find nothing and all effect data comes back empty.
     */
    private var clipId: Long = 0

    /**
     * Stays VIDEOTRACK unless a selected track supplies its own type in onBind; it then decides
     * the catalogue URL, how effect data is read and how playback ranges are converted.
     */
    private var trackType = TrackType.VIDEOTRACK
    /**
     * Copy of the loaded catalogue groups, kept so selectCurrentPageIndex can search each page's
     * items by id.
     */
    private val groups = ArrayList<EffectGroup>()
    /**
     * Created in observePlayer, which onBind calls before loadAnimations, so the animator exists
     * by the time loadAnimations starts it.
     */
    private lateinit var loadingAnimator: ObjectAnimator
    /**
     * Null until the catalogue loads; confirmAndClose only clears the panel if an adapter was
     * created.
     */
    private var pickAdapter: PickPanelAdapter? = null

    /**
     * Resolves the target clip first because observePlayer and loadAnimations both branch on
     * trackType and read clipId; the order observePlayer then loadAnimations is required for
     * loadingAnimator.
     */
    override fun onBind() {
        super.onBind()
        selectTrackData = editorActivityViewModel.selectTrackData.value
        backPressListeners.add(this)
        // With an explicit selection, its id and type are used; otherwise the track under the
        // clamped playhead time is used and trackType keeps its default.
        if (selectTrackData?.isSelect == true) {
           clipId = if (selectTrackData != null) selectTrackData!!.id else EditorTrackHelper.getTrackAt(videoEditor, videoPlayer.clampedPlaybackTime)?.id ?: 0
           trackType = selectTrackData?.type ?: TrackType.VIDEOTRACK
        } else {
            clipId = EditorTrackHelper.getTrackAt(videoEditor, videoPlayer.clampedPlaybackTime)?.id ?: 0
        }

        observePlayer()
        loadAnimations()
        videoEditor.reload()
    }

    /**
     * Drops the back-press registration and any running effect preview so the player is not paused
     * or seeked after the dialog is gone.
     */
    override fun onUnbind() {
        super.onUnbind()
        backPressListeners.remove(this)
        if (seekDisposable?.isDisposed == false)
            seekDisposable?.dispose()
    }

    /**
     * Analytics are reported only when the editor is ready: stickers report the resource names of
     * their current in, out and compose effects (empty string for each one absent), other track
     * types report a cartoon confirm event for the project.
     */
    fun confirmAndClose() {
        if (videoEditor.isReady) {
            if (trackType == TrackType.STICKER) {
                val stickerEffect = videoEditor.project.getStickerEffect(clipId)
                var analyticsInEffectName = ""
                var analyticsOutEffectName = ""
                var analyticsComposeEffectName = ""
                if (stickerEffect?.inEffect != null) {
                    analyticsInEffectName = stickerEffect.inEffect!!.resourceName
                }
                if (stickerEffect?.outEffect != null) {
                    analyticsOutEffectName = stickerEffect.outEffect!!.resourceName
                }
                if (stickerEffect?.composeEffect != null) {
                    analyticsComposeEffectName = stickerEffect.composeEffect!!.resourceName
                }
                stickerEffect?.run {
                    StickerReporter.reportStickerBack(stickerId, resourceId, analyticsInEffectName, analyticsOutEffectName, analyticsComposeEffectName)
                }
            } else {
                CartoonAnalytics.reportConfirmCartoon(videoEditor.project)
            }
        }

        // Records an editor step whose label is built from the animation and adjustment strings,
        // then clears the panel pages with an empty list before pausing playback and dismissing.
        editorActivityViewModel.pushStep(this.context!!.getString(R.string.back_step_twotips, getString(R.string.animation), getString(R.string.editor_adjustment)))

        pickAdapter?.let {
            with(PickPanelBinder) {
                listPickWidget.setPageData(ArrayList(), it, onChanged = false, isSelect = true)
            }
        }

        videoPlayer.pause()

        editorDialog.dismiss()
    }

    /**
     * Gathers the current effects and timing of the target into one TrackEffectData by re-reading
     * the project on every call, so callers always see the latest state after an apply or timing
     * change; returns all-null data for unsupported track types or when the clip is missing.
     */
    private fun buildTrackEffectData(): TrackEffectData {
        return when (trackType) {
            TrackType.VIDEOTRACK -> {

                val clip = videoEditor.project.getClip(clipId)

                val inEffect = clip?.inEffect
                val outEffect = clip?.outEffect
                val composeEffect = clip?.composeEffect

                val displayRange = clip?.displayRange
                val trackRealRange = clip?.trackRealRange

                // Only video tracks carry a speed here; the other branches rely on the
                // TrackEffectData default for speed, and the seek bar divides by it to turn source
                // time into played time.
                TrackEffectData(inEffect = inEffect, outEffect = outEffect, composeEffect = composeEffect,
                        displayRange = displayRange, trackRealRange = trackRealRange, speed = clip?.speed
                        ?: 1.0
                )
            }
            // For picture-in-picture both displayRange and trackRealRange are the track range
            // reported by videoEditor, while clipRange is the clip's own display range converted
            // to seconds with TimelineUtils.
            TrackType.PICTURE_IN_PICTURE -> {
                val clip = TimelineUtils.getClip(videoEditor.project, clipId)

                val displayRange = if (clip != null) {
                    val start = TimelineUtils.toSeconds(videoEditor.project, clip.displayRange.start);
                    val end = TimelineUtils.toSeconds(videoEditor.project, clip.displayRange.end); TimeRange(start, end)
                } else null

                val clipRange = if (clip != null) videoEditor.getTrackRange(clip) else null

                val inEffect = clip?.inEffect
                val outEffect = clip?.outEffect
                val composeEffect = clip?.composeEffect

                TrackEffectData(inEffect = inEffect, outEffect = outEffect, composeEffect = composeEffect, displayRange = clipRange, trackRealRange = clipRange, clipRange = displayRange)
            }
            // For stickers clipRange comes from FadeCalculator over the sticker's display range
            // and anchor time, converted to seconds; it is null when the calculator gives nothing,
            // which later makes buildSegment return null.
            TrackType.STICKER -> {
                val stickerEffect = videoEditor.project.getStickerEffect(clipId)
                val clipRange = if (stickerEffect != null) {
                    val fadeDuration = FadeCalculator.calculate(stickerEffect.displayRange, stickerEffect.anchorTime, videoEditor.project)
                    if (fadeDuration != null) {
                        val start = TimelineUtils.toSeconds(videoEditor.project, fadeDuration.start)
                        val end = TimelineUtils.toSeconds(videoEditor.project, fadeDuration.end)
                        TimeRange(start, end)
                    } else {
                        null
                    }
                } else null

                val inEffect = stickerEffect?.inEffect
                val outEffect = stickerEffect?.outEffect
                val composeEffect = stickerEffect?.composeEffect

                TrackEffectData(inEffect = inEffect, outEffect = outEffect, composeEffect = composeEffect, displayRange = stickerEffect?.trackRealRange, trackRealRange = stickerEffect?.trackRealRange, clipRange = clipRange)
            }
            else -> TrackEffectData(null, null, null, null, null)
        }
    }

    /**
     * Besides player observers, this sets up the top bar, seek bar, loading animator, page
     * listener and the show analytics event, so it must run before the catalogue arrives.
     */
    private fun observePlayer() {
        addDisposable(videoPlayer.getPlayStatusFlowable()
                .subscribe(Consumer {
                    // Pausing from anywhere ends an in-progress effect preview, so applyEffect's
                    // seek watcher cannot pause or seek again later.
                    if (it.status == VideoPlayer.PlayStatus.PAUSE) {
                        if (seekDisposable?.isDisposed == false)
                            seekDisposable?.dispose()
                    }
                }, ErrorReporter.SchedulerFactory.errorHandler("", 144)))

        // Only video tracks follow the playhead: when a seek lands on a different clip, clipId
        // switches to it and the panel states and seek bar are rebuilt for the new clip; errors
        // from this stream are ignored.
        if (trackType == TrackType.VIDEOTRACK) {
            addDisposable(videoPlayer.getSeekFlowable().subscribe(Consumer {
                val id = EditorTrackHelper.getTrackAt(videoEditor, videoPlayer.clampedPlaybackTime)?.id ?: 0
                if (id != clipId) {
                    clipId = id
                    refreshItemStates()
                    refreshSeekBar(listPickWidget.currentPage)
                }
            }, Consumer<Throwable> { }))
        }

        topbar.findViewById<TextView>(R.id.title).setText(getResources()?.getString(R.string.animation))
        topbar.findViewById<View>(R.id.confirm).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // ClickFilter can block the click, for example a rapid repeat on the same view, so
                // confirmAndClose is not run twice.
                if (ClickFilter.shouldBlock(v))
                    return
                confirmAndClose()
            }
        })

        // Page 0 is shown before data arrives; with no in effect yet the seek bar layout is
        // hidden.
        refreshSeekBar(0)
        seekbar.setTouchListener(this)


        // Spins the loading view once per second forever; its listener shows the view on start and
        // hides it on end, and cancel also ends the animation, so cancel alone hides the spinner.
        loadingAnimator = ObjectAnimator.ofFloat(loadingView, "rotation", 0f, 360f)
        loadingAnimator.setDuration(1000)
        loadingAnimator.setRepeatCount(ValueAnimator.INFINITE)
        loadingAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                loadingView.visibility = View.GONE
            }

            override fun onAnimationStart(animation: Animator) {
                loadingView.visibility = View.VISIBLE
            }
        })
        listPickWidget.addOnPageChangeListener(this)

        // Stickers report a show event with their own ids; every other track type sends a generic
        // show event built from the view model.
        if (trackType == TrackType.STICKER) {
            val stickerEffect = videoEditor.project.getStickerEffect(clipId)
            stickerEffect?.run {
                StickerReporter.reportStickerShow(stickerId, resourceId.toString())
            }
        } else {
            Analytics.track("track_cartoon_show", TrackTypeNameMapper.buildParams(editorActivityViewModel))
        }
    }

    /**
     * Fetches the animation catalogue for the current track type, starting the spinner first; on
     * success onAnimationsLoaded runs on the main thread, on failure the spinner is cancelled and
     * a network-failure toast is shown.
     */
    private fun loadAnimations() {
        loadingAnimator.start()
        val url = when (trackType) {
            TrackType.STICKER -> "/example/sticker-animations"
            TrackType.PICTURE_IN_PICTURE -> "/example/pip-animations"
            else -> "/example/animations"
        }

        val requestTag = when (trackType) {
            TrackType.STICKER -> "STICKER_EFFECT"
            TrackType.PICTURE_IN_PICTURE -> "PIP_EFFECT"
            else -> "TRACK_EFFECT"
        }

        // The tag differs per track type along with the URL, so sticker, picture-in-picture and
        // other catalogues are requested separately.
        val request = ResourceRequest.RequestParamsBuilder(url).setTag(requestTag).build()
        addDisposable(CacheAwareFetcher.fetchWithCache(request)
                .takeLast(1)
                .map(unnamed.TrackEffectListParser)
                .map { it.groups }
                .map(object : Function<List<EffectGroup>, List<EffectGroup>> {
                    @Throws(Exception::class)
                    override fun apply(list: List<EffectGroup>): List<EffectGroup> {
                        return addNoAnimationItem(list)
                    }

                    // Prepends a "no animation" entry to every group.
                    private fun addNoAnimationItem(list: List<EffectGroup>): List<EffectGroup> {
                        // Group i gets a placeholder whose id is the string of -i, so groups 0, 1
                        // and 2 get "0", "-1" and "-2"; these are the same fallback ids
                        // refreshItemStates and selectCurrentPageIndex use when the matching
                        // effect is absent, which is how the placeholder shows as selected. The
                        // groups in the given list are changed in place and the same list is
                        // returned.
                        for (i in list.indices) {
                            val clear = NoAnimationItem()
                            clear.id = (0 - i).toString()
                            // iconUrl holds the drawable resource id as a string rather than a web
                            // address.
                            clear.iconUrl = R.drawable.clear_icon.toString()
                            clear.name = getString(R.string.all_no_animation)

                            val items = ArrayList<EffectItem>()
                            items.add(clear)

                            val group = list[i]
                            // A group with null items ends up holding only the placeholder.
                            if (group.items != null)
                                items.addAll(group.items!!)

                            list[i].items = items
                        }

                        return list
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { this.onAnimationsLoaded(it) }, Consumer<Throwable> {
                    // Cancelling fires onAnimationEnd, which hides the loading view.
                    loadingAnimator.cancel()
                    ToastUtils.show(context, context?.getString(R.string.network_failed_toast))
                }))
    }

    /**
     * Stores the groups, builds a fresh adapter, binds the pages, opens the first page whose
     * effect exists, then marks selections; the spinner is cancelled last.
     */
    private fun onAnimationsLoaded(animations: List<EffectGroup>) {
        groups.clear()
        groups.addAll(animations)

        // Chooses the opening page: in effect gives 0, else out gives 1, else compose gives 2,
        // else null falls back to page 0. A clip with only an out effect opens on page 1.
        val item = when (trackType) {
            TrackType.STICKER -> {
                val stickerEffect = videoEditor.project.getStickerEffect(clipId)
                if (stickerEffect?.inEffect != null) {
                    0
                } else if (stickerEffect?.outEffect != null) {
                    1
                } else if (stickerEffect?.composeEffect != null) {
                    2
                } else {
                    null
                }
            }
            TrackType.VIDEOTRACK -> {
                val clip = videoEditor.project.getClip(clipId)
                if (clip?.inEffect != null) {
                    0
                } else if (clip?.outEffect != null) {
                    1
                } else if (clip?.composeEffect != null) {
                    2
                } else {
                    null
                }
            }
            TrackType.PICTURE_IN_PICTURE -> {
                val clip = TimelineUtils.getClip(videoEditor.project, clipId)
                if (clip?.inEffect != null) {
                    0
                } else if (clip?.outEffect != null) {
                    1
                } else if (clip?.composeEffect != null) {
                    2
                } else {
                    null
                }
            }
            else -> null
        }

        pickAdapter = PickPanelAdapter(this, isCartoon = true, isComposeCartoon = true)
        with(PickPanelBinder) {
            listPickWidget.setPageData(animations, pickAdapter!!, onChanged = false, isSelect = true)
        }
        listPickWidget.setCurrentPage(item ?: 0)

        refreshItemStates(true)

        loadingAnimator.cancel()
    }

    /**
     * Computes selected effect ids, using 0, -1 and -2 for absent in, out and compose effects so
     * the matching placeholder reads as selected; the UI work is posted to the panel so it runs on
     * the main thread after pending layout, and selectAfter then also highlights the current
     * page's item.
     */
    private fun refreshItemStates(selectAfter: Boolean = false) {

        val data = buildTrackEffectData()
        val selectedEffects = ArrayList<Int>()
        selectedEffects.add(data.inEffect?.effectId?.toInt() ?: 0)
        selectedEffects.add(data.outEffect?.effectId?.toInt() ?: -1)
        selectedEffects.add(data.composeEffect?.effectId?.toInt() ?: -2)

        listPickWidget.post {
            pickAdapter?.setSelectedEffects(selectedEffects)

            // Panel items 0, 1 and 2 are enabled only while an in, out or compose effect
            // respectively exists on the clip.
            listPickWidget.setItemEnabled(0, data.inEffect != null)
            listPickWidget.setItemEnabled(1, data.outEffect != null)
            listPickWidget.setItemEnabled(2, data.composeEffect != null)

            if (selectAfter)
                selectCurrentPageIndex()
        }
    }


    /**
     * Needs all three groups; with fewer it does nothing. It finds the index in the current page's
     * group whose item id equals the applied effect id, or the placeholder id ("0", "-1", "-2")
     * when none is applied, and falls back to index 0, which is the placeholder.
     */
    private fun selectCurrentPageIndex() {
        if (groups.size < 3)
            return
        val currentPage = listPickWidget.currentPage

        val data = buildTrackEffectData()
        var selectedIndex = -1
        if (currentPage == 0) {
            for (e in groups[0].items.orEmpty().withIndex()) {
                val effectId = data.inEffect?.effectId ?: "0"
                if (e.value.id.toString() == effectId) {
                    selectedIndex = e.index
                    break
                }
            }
        } else if (currentPage == 1) {
            for (e in groups[1].items.orEmpty().withIndex()) {
                val effectId = data.outEffect?.effectId ?: "-1"
                if (e.value.id.toString() == effectId) {
                    selectedIndex = e.index
                    break
                }
            }
        } else if (currentPage == 2) {
            for (e in groups[2].items.orEmpty().withIndex()) {
                val effectId = data.composeEffect?.effectId ?: "-2"
                if (e.value.id.toString() == effectId) {
                    selectedIndex = e.index
                    break
                }
            }
        }

        if (selectedIndex == -1)
            selectedIndex = 0

        // Posted so it runs after the adapter has taken the selected ids set by refreshItemStates.
        listPickWidget.post {
            pickAdapter?.run {
                selectItem(currentPage, selectedIndex)
            }
        }
    }

    /**
     * Returning true consumes the back press; the dialog always confirms rather than discarding
     * changes.
     */
    override fun onBackPressed(): Boolean {
        confirmAndClose()
        return true
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    /**
     * Each page change rebuilds enabled states and seek bar for that page, reports the category
     * index, and re-highlights the item matching the applied effect.
     */
    override fun onPageSelected(position: Int) {
        refreshItemStates()
        refreshSeekBar(position)
        CartoonAnalytics.reportCartoonCategory(position)
        selectCurrentPageIndex()
    }

    /**
     * Builds a new segment for the picked resource with a random id; returns null when the target
     * has no clipRange. Its range starts at 0 and is capped by the clip: a 3 s clip range with a 5
     * s resource gives 0..3, a 5 s range with a 2 s resource gives 0..2.
     */
    private fun buildSegment(item: CartoonBean, resourcePath: String): ClipSegment? {
        val clipSegment = ClipSegment.create()
        clipSegment.id = EditorSdk2Utils.getRandomID()
        clipSegment.resourceId = item.id.toString()
        // The item name is required here; a null name throws.
        clipSegment.name = item.name!!
        clipSegment.path = resourcePath

        val trackEffectData = buildTrackEffectData()
        val clipRange = trackEffectData.clipRange
        if (clipRange != null) {
            val maxDuration = clipSegment.duration()
            val effectDuration = Math.min(clipRange.duration, maxDuration)
            clipSegment.range = TimeRange(0.0, effectDuration)
           return clipSegment
        } else {
            return null
        }
    }

    // Removes the effect of the given category (0 in, 1 out, 2 compose).
    private fun applyEffectAction(category: Int) {
        // Passing a null segment to the helper clears the effect in that category.
        when (category) {
            0 -> EditorEffectHelper.applyInEffect(videoEditor, trackType, clipId, null)
            1 -> EditorEffectHelper.applyOutEffect(videoEditor, trackType, clipId, null)
            2 -> EditorEffectHelper.applyComposeEffect(videoEditor, trackType, clipId, null)
        }
        refreshItemStates()
        refreshSeekBar(category)

        // Only stickers report the selection, with the category index as sent.
        if (trackType == TrackType.STICKER) {
            val stickerEffect = videoEditor.project.getStickerEffect(clipId)
            stickerEffect?.run {
                StickerReporter.reportStickerSelect(stickerId, resourceId!!, category)
            }
        }
    }

    /**
     * Sets the seek bar's total length and handles for the given page; all durations are divided
     * by speed so they show played time, e.g. a 10 s display range at speed 2 gives a total of 5.
     * A null position hides the layout.
     */
    private fun refreshSeekBar(position: Int?) {
        val data = buildTrackEffectData()

        // On a sticker's compose page the total is fixed at 5 instead of the sticker's range.
        if (trackType == TrackType.STICKER && position != null && position == 2) {
            seekbar.setTotalValue(5f)
        } else {
            seekbar.setTotalValue(((data.displayRange?.duration ?: 0.0) / data.speed).toFloat())
        }

        // Sticker compose length is read from its trackRealRange; other types use the compose
        // effect's displayRange.
        val composeRange: Float? = if (trackType == TrackType.STICKER) {
            data.composeEffect?.trackRealRange?.let { (it.duration / data.speed).toFloat() }
        } else {
            data.composeEffect?.displayRange?.let { (it.duration / data.speed).toFloat() }
        }
        val outRange: Float? = data.outEffect?.displayRange?.let { (it.duration / data.speed).toFloat() }
        val inRange: Float? = data.inEffect?.displayRange?.let { (it.duration / data.speed).toFloat() }
        // Each absent effect gets a handle duration of 0.1 before the speed division.
        val outDuration = ((data.outEffect?.duration ?: 0.1F) / data.speed).toFloat()
        val inDuration = ((data.inEffect?.duration ?: 0.1F) / data.speed).toFloat()
        val composeDuration = ((data.composeEffect?.duration ?: 0.1F) / data.speed).toFloat()

        if (position == null) {
            seekbarLayout.visibility = View.GONE
            return
        }

        when (position) {
            0 -> {
                if (data.inEffect == null) {
                    seekbarLayout.visibility = View.GONE
                } else {
                    seekbarLayout.visibility = View.VISIBLE
                    // Page 0 shows the out effect on the end handle and the in effect on the start
                    // handle, each in its own color.
                    seekbar.setEndValue(outRange, outDuration, ContextCompat.getColor(context!!, R.color.out_animation_color))
                    seekbar.setStartValue(inRange, inDuration, ContextCompat.getColor(context!!, R.color.in_animation_color))
                }
                seekbarTitleTv.text = getString(R.string.animation_duration)
            }

            1 -> {
                if (data.outEffect == null) {
                    seekbarLayout.visibility = View.GONE
                } else {
                    seekbarLayout.visibility = View.VISIBLE
                    // On page 1 the start handle shows the in effect for stickers or when one
                    // exists, else the compose effect, else no start handle; applyTiming uses the
                    // same priority when mapping the start dot back.
                    if (trackType == TrackType.STICKER) {
                        seekbar.setStartValue(inRange, inDuration, ContextCompat.getColor(context!!, R.color.in_animation_color))
                    } else if (data.inEffect!=null) {
                        seekbar.setStartValue(inRange, inDuration, ContextCompat.getColor(context!!, R.color.in_animation_color))
                    } else if (data.composeEffect!=null) {
                        seekbar.setStartValue(composeRange, composeDuration, ContextCompat.getColor(context!!, R.color.compose_animation_color))
                    }else{
                        seekbar.setStartValue(null)
                    }
                    seekbar.setEndValue(outRange, outDuration, ContextCompat.getColor(context!!, R.color.out_animation_color))
                }
                seekbarTitleTv.text = getString(R.string.animation_duration)
            }

            2 -> {
                if (data.composeEffect == null) {
                    seekbarLayout.visibility = View.GONE
                } else {
                    seekbarLayout.visibility = View.VISIBLE
                    // A sticker's compose page shows only the start handle in white and titles it
                    // as repeat speed, while other types show out and compose handles under the
                    // duration title.
                    if (trackType == TrackType.STICKER) {
                        seekbar.setEndValue(null)
                        seekbar.setStartValue(composeRange, composeDuration, ContextCompat.getColor(context!!, R.color.white))

                        seekbarTitleTv.text = getString(R.string.repeat_speed)
                    } else {
                        seekbar.setEndValue(outRange, outDuration, ContextCompat.getColor(context!!, R.color.out_animation_color))
                        seekbar.setStartValue(composeRange, composeDuration, ContextCompat.getColor(context!!, R.color.compose_animation_color))

                        seekbarTitleTv.text = getString(R.string.animation_duration)
                    }
                }
            }

            else -> seekbarLayout.visibility = View.GONE
        }
    }

    /**
     * While dragging, playback pauses and timing is updated with isApply false; the final commit
     * happens in onSeekFinished.
     */
    override fun onSeekChanged(startDot: Float?, endDot: Float?) {
        videoPlayer.pause()
        applyTiming(startDot, endDot, false)
    }

    /**
     * Commits the final timing, then, unless cancelled, previews the adjusted effect; data is read
     * before applyTiming runs. category starts at 1 for the end handle; the start handle maps
     * pages 0 and 1 to the in effect (0) and page 2 to compose (2).
     */
    override fun onSeekFinished(cancelled: Boolean, startHandle: Boolean, startDot: Float?, endDot: Float?) {
        val data = buildTrackEffectData()
        applyTiming(startDot, endDot, true)
        if (!cancelled) {

            var category = 1
            val adjustedEffect = if (startHandle) {
                when (listPickWidget.currentPage) {
                    0, 1 -> {
                        category = 0
                        data.inEffect
                    }
                    2 -> {
                        category = 2
                        data.composeEffect
                    }
                    else -> {
                        category = 0
                        null
                    }
                }
            } else {
                data.outEffect
            }

            // Without an effect on the dragged handle there is nothing to preview, but the sticker
            // report below still runs with an empty name and id 0.
            if (adjustedEffect != null)
                applyEffect(data, adjustedEffect, category)

            if (trackType == TrackType.STICKER) {
                val stickerEffect = videoEditor.project.getStickerEffect(clipId)
                stickerEffect?.run {
                    StickerReporter.reportStickerApply(stickerId, resourceId!!, adjustedEffect?.resourceName?:"", adjustedEffect?.effectId?.toInt()?:0, listPickWidget.currentPage)
                }
            }
        }
    }

    /**
     * Turns dot positions from played time back to source time by multiplying by speed, e.g. a dot
     * at 1.5 at speed 2 gives 3.0; durations left null are passed as null to updateEffectTiming.
     */
    private fun applyTiming(startDot: Float?, endDot: Float?, isApply: Boolean) {

        val data = buildTrackEffectData()
        var inEffectDuration: Double? = null
        var outEffectDuration: Double? = null
        var composeEffectDuration: Double? = null
        when (listPickWidget.currentPage) {
            0 -> {
                inEffectDuration = startDot?.toDouble()?.times(data.speed)
                outEffectDuration = endDot?.toDouble()?.times(data.speed)
            }
            1 -> {
                outEffectDuration = endDot?.toDouble()?.times(data.speed)
                if (data.inEffect != null) {
                    inEffectDuration = startDot?.toDouble()?.times(data.speed)
                } else if (data.composeEffect != null) {
                    composeEffectDuration = startDot?.toDouble()?.times(data.speed)
                }
            }
            // On page 2 the start dot always sets the compose duration, while the end dot counts
            // only when an out effect exists.
            2 -> {
                if (data.outEffect != null) {
                    outEffectDuration = endDot?.toDouble()?.times(data.speed)
                }
                composeEffectDuration = startDot?.toDouble()?.times(data.speed)
            }
        }

        EditorEffectHelper.updateEffectTiming(videoEditor, trackType, clipId, inEffectDuration, outEffectDuration, composeEffectDuration, isApply)
    }

    /**
     * Returning true stops the click: offline with a cartoon whose cover zip is not yet
     * downloaded, or on a video tail clip, each with a toast; otherwise the panel goes on to fetch
     * the resource.
     */
    override fun onItemPreClick(holder: CommonRecycleViewHolder<EffectItem>): Boolean {
        if (!NetworkUtils.isConnected(this.context) && holder.item is CartoonBean) {
            val resRequest = (holder.item as CartoonBean).coverZip
            val isFileInfoValid = resRequest?.let { !resourceOnlineManager.isDownloaded(it) } ?: false

            if (isFileInfoValid) {
                context?.let { ToastBuilder.make(it, getString(R.string.network_failed_toast), Toast.LENGTH_SHORT).show() }
                return true
            }
        }
        if (trackType == TrackType.VIDEOTRACK) {
            val clip = videoEditor.project.getClip(clipId)

            if (clip != null && clip.playerTrackType == Clip.PlayerTrackType.tail()){
                ToastUtils.show(requireContext(), requireContext().getString(R.string.editor_track_effect_no_tail))
                return true
            }
        }
        return false
    }

    /**
     * tag is the page category; a placeholder clears that category's effect, any other resource is
     * treated as a CartoonBean and applied from its local path.
     */
    override fun onResourceReady(tag: Int, pos: Int, resource: ResourceItem) {
        Logger2.info(TAG, "onResourceReady :: $tag $pos")

        if (resource is NoAnimationItem) {
            applyEffectAction(tag)
        } else {
            addEffect(resource as CartoonBean, resource.resourcePath ?: "")
        }
    }

    /**
     * Builds the segment on the io scheduler and applies it on the main thread; if buildSegment
     * returns null, RxJava's fromCallable signals an error that the empty error consumer drops, so
     * nothing is applied.
     */
    private fun addEffect(item: CartoonBean, resourcePath: String) {

        addDisposable(Observable.fromCallable {
            buildSegment(item, resourcePath)
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { segment ->

                    if (trackType == TrackType.VIDEOTRACK) {
                        val clip = videoEditor.project.getClip(clipId)
                        if (clip != null && clip.playerTrackType == Clip.PlayerTrackType.tail()){
                            ToastUtils.show(requireContext(), requireContext().getString(R.string.editor_track_effect_no_tail))
                            return@Consumer
                        }
                    }

                    // Item type picks the slot: 0 in, 1 out, 2 or 3 compose; any other type counts
                    // as failure.
                    val applySuccess = when (item.type) {
                        0 -> EditorEffectHelper.applyInEffect(videoEditor, trackType, clipId, segment)
                        1 -> EditorEffectHelper.applyOutEffect(videoEditor, trackType, clipId, segment)
                        2,3 -> EditorEffectHelper.applyComposeEffect(videoEditor, trackType, clipId, segment)
                        else -> false
                    }
                    // Read after applying, so a successful preview uses the clip's ranges
                    // including the new effect.
                    val data = buildTrackEffectData()
                    if (applySuccess) {
                        refreshItemStates()
                        refreshSeekBar(listPickWidget.currentPage)
                        applyEffect(data, segment!!, item.type)

                        if (trackType == TrackType.STICKER) {
                            val stickerEffect = videoEditor.project.getStickerEffect(clipId)
                            stickerEffect?.run {
                                StickerReporter.reportStickerAdd(stickerId, resourceId?:"", item.name?:"", item.id, listPickWidget.currentPage)
                            }
                        } else {
                            CartoonAnalytics.reportAddCartoon(item)
                        }
                    } else {
                        // On failure the toast names the first effect already present, checked as
                        // in, out, then compose, or uses the plain tip when none is present.
                        val text = if (data.inEffect != null) {
                           context!!.getString(R.string.track_effect_adjust_tips, context!!.getString(R.string.in_track_effect))
                        } else if (data.outEffect != null) {
                            context!!.getString(R.string.track_effect_adjust_tips, context!!.getString(R.string.out_track_effect))
                        } else if (data.composeEffect != null) {
                            context!!.getString(R.string.track_effect_adjust_tips, context!!.getString(R.string.compose_track_effect))
                        } else {
                            context!!.getString(R.string.track_effect_adjust_tips)
                        }

                        ToastUtils.show(context!!, text)

                        refreshItemStates()
                        Logger2.warn(TAG, "add track effect fail")
                    }
                }, Consumer<Throwable> { }))
    }

    // Plays the range covered by the effect once, then pauses at its end.
    private fun applyEffect(data: TrackEffectData, effect: ClipSegment, i: Int) {

        // Worked example for a video track with display range 4..10: an in effect of 1.5 s gives
        // end 5.5 and trackEnd 5.45; an out effect of 1.5 s gives start 8.5; start then becomes
        // 4.001 or 8.501.
        var start = 0.0
        var end = 0.0
        var trackEnd = 0.0
        when (trackType) {
            TrackType.VIDEOTRACK -> {
                if (data.displayRange != null) {
                    start = data.displayRange!!.start
                    end = data.displayRange!!.end
                }

                when (i) {
                    0 -> end = start + effect.displayRange.duration
                    1 -> start = end - effect.displayRange.duration
                    2 -> end = start + effect.displayRange.duration
                }
                // Pausing 0.05 before the end leaves room for the player to stop before reaching
                // the next segment.
                trackEnd = end - 0.05
            }
            TrackType.PICTURE_IN_PICTURE, TrackType.STICKER -> {
                if (data.trackRealRange != null) {
                    start = data.trackRealRange!!.start
                    end = data.trackRealRange!!.end
                }

                when (i) {
                    0 -> end = start + effect.displayRange.duration
                    1 -> start = end - effect.displayRange.duration
                    2 -> end = start + effect.displayRange.duration
                }

                // Picture-in-picture and sticker ranges are in track seconds, so start, trackEnd
                // and end are converted to project time before seeking.
                start = TimelineUtils.toProjectTime(videoEditor.project, start)
                trackEnd = TimelineUtils.toProjectTime(videoEditor.project, end - 0.05)
                end = TimelineUtils.toProjectTime(videoEditor.project, end)
            }
            else -> {
            }
        }

        // The small offset keeps the seek just inside the effect rather than on the boundary.
        start += 0.001
        // Only one preview runs at a time; the previous watcher is dropped before the new seek.
        if (seekDisposable?.isDisposed == false)
            seekDisposable?.dispose()
        videoPlayer.seekTo(start, PlayerAction.SEEKTO)

        // Each seek event checks the playhead; once it reaches trackEnd the watcher removes itself
        // and pauses, and if playback overshot the end it seeks back to end.
        seekDisposable = videoPlayer.getSeekFlowable().subscribe(Consumer {
            if (videoPlayer.clampedPlaybackTime >= trackEnd) {
                if (seekDisposable?.isDisposed == false)
                    seekDisposable?.dispose()
                videoPlayer.pause()

                if (videoPlayer.clampedPlaybackTime > end) {
                    videoPlayer.seekTo(end, PlayerAction.SEEKTO)
                }
            }
        }, ErrorReporter.SchedulerFactory.errorHandler("", 737))
        videoPlayer.play()
    }

    override fun onItemAttached(position: Int, holder: CommonRecycleViewHolder<EffectItem>) {
    }

    override fun onSeekStarted() {
    }

    /**
     * Holds the current effect-preview watcher; applyEffect replaces it, and pause, a new preview
     * or onUnbind dispose it.
     */
    private var seekDisposable: Disposable? = null

    companion object {
        private const val TAG = "TrackAnimationDialogPresenter"
    }
}
