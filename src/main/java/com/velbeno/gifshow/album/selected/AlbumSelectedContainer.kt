/*
 * Drives the horizontal strip of selected media under the album grid. The constructor fetches the
 * view model, builds the strip's adapter and layout manager, and subscribes to the view model's
 * selection-change stream. Each add, remove or change from that stream is mirrored into the
 * adapter. It also refreshes the matching grid cell in the fragment, or the whole grid when the
 * multi-select mode flips, and then runs updatePanelState to show or hide the panel and rewrite
 * its title, duration and next-step button. The adapter calls back here for delete, move and
 * preview, which are forwarded to the view model. destroy must run to drop the forever observer.
 */
package com.velbeno.gifshow.album.selected

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.kwai.library.widget.popup.common.PopupInterface
import com.kwai.library.widget.recyclerview.decoration.LinearMarginItemDecoration
import com.kwai.moved.impls.widget.KsAlbumHorizontalItemTouchHelperCallback
import com.velbeno.gifshow.album.R
import com.velbeno.gifshow.album.home.AlbumFragment
import com.velbeno.gifshow.album.util.albumanim.AlbumItemAnimator
import com.velbeno.gifshow.album.viewbinder.AbsSelectedContainerViewBinder
import com.velbeno.gifshow.album.vm.AlbumAssetViewModel
import com.velbeno.gifshow.album.vm.viewdata.DataType
import com.velbeno.gifshow.album.widget.AlbumSelectRecyclerView
import com.velbeno.gifshow.base.livedata.UpdateType
import com.velbeno.gifshow.models.EmptyQMedia
import com.velbeno.utility.Log
import com.velbeno.utility.TextUtils
import unnamed.AlbumErrorInfo
import unnamed.AppEnv
import unnamed.CommonUtil
import unnamed.Completion
import unnamed.DialogFactory
import unnamed.DialogShower
import unnamed.DisplayUtils
import unnamed.DurationFormatter
import unnamed.ItemAnimatorListener
import unnamed.ListChangeEvent
import unnamed.Media2
import unnamed.PanelAnimator
import unnamed.PreviewRequestBuilder
import unnamed.RoundCornerHelper
import unnamed.SelectErrorCodes
import unnamed.SelectLogger
import unnamed.SelectedContainerListener
import unnamed.ToastHelper

/**
 * Requires the fragment to be attached to an activity when constructed, because the init block
 * reads the view model from that activity and setupRecyclerView reads the view model's select
 * config straight away.
 */
class AlbumSelectedContainer(
    private val mAlbumFragment: AlbumFragment,
    private val mViewBinder: AbsSelectedContainerViewBinder
) : SelectedItemAdapter.Listener, SelectedContainerListener {
    companion object {
        /**
         * Pixel sizes read from dimension resources when the companion is first used; the two
         * spacings feed the strip's item decoration and the scroll threshold below.
         */
        val SPACING_SMALL = CommonUtil.getDimenPx(R.dimen.ksa_dimen_12dp)
        val SPACING_LARGE = CommonUtil.getDimenPx(R.dimen.ksa_dimen_19dp)
        val SELECT_MEDIA_HEIGHT = CommonUtil.getDimenPx(R.dimen.ksa_select_media_height)
        // remaining scroll distance above which an added item is treated as off screen
        private val SCROLL_THRESHOLD = SPACING_LARGE - 6
    }

    /**
     * Tracks whether the panel has been slid into view. updatePanelState animates it in only on
     * the first non-empty update after a hide, and later updates just refresh the bottom bar
     * without animating.
     */
    private var isPanelShown = false

    /**
     * Assigned in setupRecyclerView to either the multi-select subclass or the plain adapter; both
     * receive selectedSet and this container as listener.
     */
    private lateinit var mSelectedAdapter: SelectedItemAdapter
    /**
     * Created only for single-select layouts; in multi-select it stays null, so the strip gets no
     * item animator and the remove targets in onSelectItemRemoved are skipped.
     */
    private var itemAnimator: AlbumItemAnimator? = null
    private var layoutManager: AlbumSelectedLayoutManager? = null
    /**
     * Created only for single-select layouts; destroy releases it.
     */
    private var touchHelperCallback: KsAlbumHorizontalItemTouchHelperCallback? = null
    /**
     * Views come from the binder lazily, so each is resolved on first access and not when the
     * container is constructed.
     */
    private val mClockIcon: ImageView? by lazy { mViewBinder.clockIcon }
    private val mPickLayout: View by lazy { mViewBinder.pickLayout }
    private val mPickRecyclerView: AlbumSelectRecyclerView by lazy { mViewBinder.pickRecyclerView }
    private val mSelectedDuration: TextView? by lazy { mViewBinder.selectedDuration }
    private val mSelectedDes: TextView? by lazy { mViewBinder.selectedDes }
    private val mNextStep: Button? by lazy { mViewBinder.nextStepButton }
    private val mCustomTitleArea: FrameLayout? by lazy { mViewBinder.customTitleArea }

    /**
     * Set when an item is added while the strip is not scrolled near its end; ScrollListener
     * clears it the next time scrolling goes idle.
     */
    private var scrollToEndPending = false
    private val scrollListener = ScrollListener()

    /**
     * Last multi-select mode seen. Each add, change or remove compares it with the view model to
     * choose between refreshing one grid cell and refreshing the whole grid.
     */
    private var lastMultiMode = true

    /**
     * Shared with the adapter and the scroll listener to track items that were added while the
     * strip was not scrolled to its end.
     */
    private val selectedSet = mutableSetOf<Media2>()

    /**
     * When false, animatePanel targets the panel-height offset instead of 0, so showing does not
     * bring the panel fully up.
     */
    private var panelExpanded = true

    /**
     * Passed to openPreview; it is -1 until setPendingPosition is called.
     */
    private var pendingPosition: Int

    /**
     * Routes each selection change to a handler. ADD and CHANGE read the item at the event index
     * from the event's list. REMOVE and REMOVE_AT use the removed item and skip events that carry
     * none. Other update types are dropped.
     */
    private val mediaSelectObserver = Observer<ListChangeEvent<Media2>> { event ->
        Log.i("MediaSelectManager", "select:" + event.getSummary())
        when (event.getType()) {
            UpdateType.ADD -> {
                onSelectItemAdded(event.getList()[event.getIndex()])
            }
            UpdateType.REMOVE, UpdateType.REMOVE_AT -> {
                val removedItem = event.getRemovedItem()
                if (removedItem != null) {
                    onSelectItemRemoved(removedItem)
                }
            }
            UpdateType.CHANGE -> {
                onItemChanged(event.getList()[event.getIndex()], event.getIndex())
            }
            else -> {
            }
        }
    }

    private lateinit var mViewModel: AlbumAssetViewModel

    /**
     * Order matters: the view model must be fetched before setupRecyclerView reads its config, and
     * the adapter must exist before registerObservers, since observeForever may deliver the
     * current value at once.
     */
    init {
        mAlbumFragment.activity?.let {
            mViewModel = ViewModelProviders.of(it).get(AlbumAssetViewModel::class.java)
        }
        if (!mAlbumFragment.isDurationVisible()) {
            mClockIcon?.visibility = View.GONE
            mSelectedDuration?.visibility = View.GONE
        }

        setupRecyclerView()
        registerObservers()
        pendingPosition = -1
    }

    val recyclerView: AlbumSelectRecyclerView
        get() = mPickRecyclerView

    fun clearSelection() {
        Log.i("MediaSelectManager", "clear")
        mSelectedAdapter.clear()
    }

    /**
     * Sets the strip's touch intercept rectangle from x 0 to the anchor's right edge and
     * vertically around the anchor, padding each edge by 6dp. The anchor's coordinates are shifted
     * by its parent's left and top. For example, with the parent at left 20 and top 100, an anchor
     * with right 300, top 10 and bottom 50, and 6dp = 18px, the result is right 338, top 92 and
     * bottom 168.
     */
    private fun alignToView(view: View?) {
        val anchor = view
        val parent = anchor?.parent as? View ?: return
        if (anchor == null) return
        val right = parent.left + anchor.right + DisplayUtils.dpToPx(
            AppEnv.getApp(),
            6f
        )
        val top = parent.top + anchor.top - DisplayUtils.dpToPx(
            AppEnv.getApp(),
            6f
        )
        val bottom = parent.top + anchor.bottom + DisplayUtils.dpToPx(
            AppEnv.getApp(),
            6f
        )
        mPickRecyclerView.setInterceptArea(0f, top.toFloat(), right.toFloat(), bottom.toFloat())
    }

    /**
     * Appends newly selected media to the strip and scrolls it toward the new last item. It then
     * refreshes the grid, updates the panel and logs the selection.
     */
    fun onSelectItemAdded(media: Media2) {
        Log.i("MediaSelectManager", "onSelectItemAdd: " + media.getPath())
        val lastIndex = mSelectedAdapter.getRealCount() - 1
        // The visible end (extent plus offset) is compared with the scroll range. For example,
        // extent 1000, offset 200, range 1400 and a threshold of 50 give 1200 < 1350, so the item
        // counts as off screen: it is recorded in selectedSet and a scroll-to-end is marked
        // pending.
        if (mPickRecyclerView.computeHorizontalScrollExtent() + mPickRecyclerView.computeHorizontalScrollOffset() < mPickRecyclerView.computeHorizontalScrollRange() - SCROLL_THRESHOLD) {
            scrollToEndPending = true
            selectedSet.add(media)
        }
        // The previous last item is dropped from selectedSet and rebound with payload false before
        // the new item is appended behind it.
        if (lastIndex >= 0) {
            selectedSet.remove(mSelectedAdapter.getItem(lastIndex) as Media2?)
            mSelectedAdapter.notifyItemChanged(lastIndex, false)
        }

        mSelectedAdapter.add(media)
        // Posted so the scroll metrics are read after the new item is laid out. The speed is a
        // fixed factor divided by the remaining distance: distance 500 gives 100/501, distance
        // 2000 gives 200/2001. The +1 keeps the divisor above zero when the strip is already at
        // its end.
        mPickRecyclerView.post {
            val distance = (mPickRecyclerView.computeHorizontalScrollRange() -
                mPickRecyclerView.computeHorizontalScrollExtent() -
                mPickRecyclerView.computeHorizontalScrollOffset()).toFloat() + 1
            val actor = if (distance < 1000f) 100f else 200f
            val speed = actor / distance

            Log.d(
                "MediaSelectManager", "onMediaItemClicked() called with: " +
                    "range = [${mPickRecyclerView.computeHorizontalScrollRange()}] " +
                    " offset = [${mPickRecyclerView.computeHorizontalScrollOffset()}] " +
                    " extend = [${mPickRecyclerView.computeHorizontalScrollExtent()}] " +
                    " speed = [$speed]" +
                    ", distance = [$distance]"
            )

            layoutManager?.setScrollSpeed(speed)

            // Scrolls only when there are at least two items, so a lone first item stays at
            // position 0 without a scroll.
            if (mSelectedAdapter.getRealCount() - 1 > 0) {
                mPickRecyclerView.smoothScrollToPosition(mSelectedAdapter.getRealCount() - 1)
            }
        }
        // refresh the whole list when the multi-select mode changed
        if (lastMultiMode == mViewModel.isMultiSelectMode()) {
            mAlbumFragment.updateMediaItem(media)
        } else {
            lastMultiMode = mViewModel.isMultiSelectMode()
            mAlbumFragment.refreshSelectMode()
        }
        // The position handed to the panel is shifted by one when the select config reports a
        // header item, to count that header row ahead of the media.
        updatePanelState(media.position + if (mViewModel.selectConfig.hasHeaderItem()) 1 else 0)
        SelectLogger.logSelect(media.typeLoggerStr, media.position, true)
    }

    /**
     * Replaces the strip entry at the event index in place, then does the same grid refresh and
     * panel update as an add. The log records the change as a selection unless the new item is an
     * EmptyQMedia.
     */
    private fun onItemChanged(changedMedia: Media2, index: Int) {
        Log.i("MediaSelectManager", "onSelectItemChanged: " + changedMedia.getPath())
        mSelectedAdapter.replace(index, changedMedia)
        // refresh the whole list when the multi-select mode changed
        if (lastMultiMode == mViewModel.isMultiSelectMode()) {
            mAlbumFragment.updateMediaItem(changedMedia)
        } else {
            lastMultiMode = mViewModel.isMultiSelectMode()
            mAlbumFragment.refreshSelectMode()
        }
        updatePanelState(changedMedia.position + if (mViewModel.selectConfig.hasHeaderItem()) 1 else 0)
        SelectLogger.logSelect(changedMedia.typeLoggerStr, changedMedia.position, changedMedia !is EmptyQMedia)
    }

    /**
     * Finds the removed media in the adapter and returns if it is absent, so a removal the strip
     * never showed is ignored. The last visible item view is used as the size reference for the
     * item animator's remove target. When every item is visible (the visible span equals the real
     * count minus one), items before the last visible one target the left edge and others the view
     * centre. When the strip is scrolled, the target is the right edge.
     */
    private fun onSelectItemRemoved(removedMedia: Media2) {
        Log.d("MediaSelectManager", "onSelectItemRemove: media=$removedMedia")
        val manager = mPickRecyclerView.layoutManager as? LinearLayoutManager
        val pos1 = manager?.findLastVisibleItemPosition() ?: -1
        val pos2 = manager?.findFirstVisibleItemPosition() ?: -1
        val index = mSelectedAdapter.indexOf(removedMedia)
        if (index < 0) {
            return
        }
        // Removing index 0 rebinds the item that becomes the new first, and removing the last
        // rebinds the item that becomes the new last; other removals rebind no neighbour.
        var nearestVisibleIndex = -1
        if (index == 0) {
            nearestVisibleIndex = 0
        } else if (index == mSelectedAdapter.getRealCount() - 1) {
            nearestVisibleIndex = index - 1
        }
        val lastHolder = mPickRecyclerView.findViewHolderForLayoutPosition(pos1)
        lastHolder?.let { h ->
            val view = h.itemView
            val cy: Float = (view.height shr 1).toFloat()
            val cx: Float = (view.width shr 1).toFloat()
            if (pos1 - pos2 == (mSelectedAdapter.getRealCount() - 1)) {
                if (index < pos1) {
                    itemAnimator?.animateRemoveTo(0f, cy)
                } else {
                    itemAnimator?.animateRemoveTo(cx, cy)
                }
            } else {
                itemAnimator?.animateRemoveTo(view.width.toFloat(), cy)
            }
        }
        mSelectedAdapter.removeAt(index)
        nearestVisibleIndex.takeIf { it >= 0 }
            ?.let { mSelectedAdapter.notifyItemChanged(it, false) }
        mAlbumFragment.updateMediaItem(removedMedia)
        // refresh the whole list when the multi-select mode changed
        if (lastMultiMode != mViewModel.isMultiSelectMode()) {
            lastMultiMode = mViewModel.isMultiSelectMode()
            mAlbumFragment.refreshSelectMode()
        } else {
            // Items after the removed index shift down by one, so their grid cells are refreshed.
            // For example, removing index 1 of four items refreshes the items now at 1 and 2.
            val count = mSelectedAdapter.getList().size
            for (i in index until count) {
                val item = mSelectedAdapter.getItem(i)
                mAlbumFragment.updateMediaItem(item as Media2)
            }
        }
        // Called without a position, so the bottom bar gets the default -1.
        updatePanelState()
        SelectLogger.logSelect(removedMedia.typeLoggerStr, removedMedia.position, false)
    }

    /**
     * Maps an error code from the view model's error stream to the matching message in the select
     * config's error info and passes both on to showSelectAlert. Codes not listed show nothing.
     */
    private fun showSelectError(error: Int) {
        Log.d("MediaSelectManager", "onSelectItemAdd: error=$error")
        val errorInfo = mViewModel.selectConfig.errorInfo
        if (error == SelectErrorCodes.maxCountError()) {
            val message = if (errorInfo != null) errorInfo.maxCountMessage else null
            showSelectAlert(errorInfo, message)
        } else if (error == SelectErrorCodes.maxDurationError()) {
            val message = if (errorInfo != null) errorInfo.maxDurationMessage else null
            showSelectAlert(errorInfo, message)
        } else if (error == SelectErrorCodes.minDurationError()) {
            val message = if (errorInfo != null) errorInfo.minDurationMessage else null
            showSelectAlert(errorInfo, message)
        } else if (error == SelectErrorCodes.maxSizeError()) {
            val message = if (errorInfo != null) errorInfo.maxSizeMessage else null
            showSelectAlert(errorInfo, message)
        } else if (error == SelectErrorCodes.minSizeError()) {
            val message = if (errorInfo != null) errorInfo.minSizeMessage else null
            showSelectAlert(errorInfo, message)
        } else if (error == SelectErrorCodes.ratioError()) {
            val message = if (errorInfo != null) errorInfo.ratioMessage else null
            showSelectAlert(errorInfo, message)
        } else if (error == SelectErrorCodes.formatError()) {
            val message = if (errorInfo != null) errorInfo.formatMessage else null
            showSelectAlert(errorInfo, message)
        } else if (error == SelectErrorCodes.fileError()) {
            val message = if (errorInfo != null) errorInfo.fileMessage else null
            showSelectAlert(errorInfo, message)
        } else if (error == SelectErrorCodes.fileMissingError()) {
            val message = if (errorInfo != null) errorInfo.fileMessage else null
            showSelectAlert(errorInfo, message)
        }
    }

    // alert type 1 shows a dialog, any other type a toast
    private fun showSelectAlert(errorInfo: AlbumErrorInfo?, message: String?) {
        // No toast or dialog is shown when TextUtils reports the message empty.
        if (TextUtils.isEmpty(message)) {
            return
        }
        val alertType = errorInfo?.alertType
        if (alertType == null || alertType != 1) {
            if (alertType == null || alertType != 0) {
                ToastHelper.show(message!!)
            } else {
                ToastHelper.show(message!!)
            }
        } else {
            // The dialog is shown only while the fragment has an activity; otherwise nothing
            // appears.
            mAlbumFragment.activity?.let { activity ->
                val builder = DialogFactory.Builder(activity)
                builder.setTitle(R.string.ksalbum_alert_info)
                builder.setMessage(message!!)
                builder.setPositiveText(R.string.ksalbum_know_already)
                DialogShower.create(builder).show(PopupInterface.DEFAULT_LISTENER)
            }
        }
    }

    /**
     * Treats -1 as no item and ignores it. Other indexes are deleted through the view model, and
     * the adapter is not touched here.
     */
    override fun onDeleteItem(index: Int) {
        Log.i("MediaSelectManager", "deleteItemListener $index")
        if (index != -1) {
            mViewModel.deleteMedia(index)
        }
    }

    /**
     * Builds a preview request from the strip at the given index and pushes it onto the view
     * model's preview subject, but only while the fragment has an activity.
     */
    override fun onItemRequested(index: Int) {
        if (mAlbumFragment.activity != null) {
            val pb = PreviewRequestBuilder().build(mPickRecyclerView, index)
            mViewModel.getPreviewSubject().onNext(pb)
        }
    }

    /**
     * Returns the first child of the first child of the item view at that adapter position. It
     * returns null when the item is not laid out or when either level is not a ViewGroup.
     */
    fun getItemViewAt(index: Int): View? {
        return mPickRecyclerView.layoutManager?.findViewByPosition(index)?.run {
            (this as? ViewGroup)?.getChildAt(0)?.run {
                (this as? ViewGroup)?.getChildAt(0)
            }
        }
    }

    fun setPendingPosition(pos: Int) {
        pendingPosition = pos
    }

    /**
     * Recomputes the panel from the adapter and the config. With an empty strip in a single-select
     * layout, it slides the panel out and restores the plain title. Otherwise it shows the panel,
     * sliding it in only if isPanelShown was false, and fills the title area with the custom
     * title, the generic title, or the selected duration and its limit. Nothing happens when the
     * panel is disabled.
     */
    fun updatePanelState(
        animatePos: Int = -1
    ) {
        if (!mViewModel.selectConfig.panelConfig.isPanelEnabled()) {
            return
        }

        syncMultiSelectFlag()

        val app = AppEnv.getApp()
        val title = app.getString(R.string.ksalbum_select_image_video)

        // Cancels any running panel animation first, so the one started below does not run against
        // an earlier one.
        PanelAnimator.cancel(mPickLayout)

        val fixedInBottom = mViewModel.selectConfig.panelConfig.isBottomFixed()
        val multiSelect = mViewModel.selectConfig.layoutConfig.isMultiSelect()
        // The hide offset is a fixed 80dp when the panel is pinned to the bottom, else the panel's
        // measured height, which is 0 before layout.
        val pdToHide = if (fixedInBottom) CommonUtil.dpToPx(80f) else mPickLayout.height

        if (mSelectedAdapter.isEmpty() && !multiSelect) {
            mNextStep?.alpha = 0.5f
            updateNextStepButton()
            PanelAnimator.animate(mPickLayout, 0, pdToHide, false, null)

            mAlbumFragment.updateBottomBar(false)
            mClockIcon?.visibility = View.GONE
            mSelectedDuration?.visibility = View.GONE
            isPanelShown = false
            if (TextUtils.isEmpty(mAlbumFragment.customTitle)) {
                mSelectedDes?.text = title
            } else {
                mSelectedDes?.text = mAlbumFragment.customTitle
            }
            mSelectedDes?.visibility = if (mAlbumFragment.isTitleVisible()) View.VISIBLE else View.GONE
            // A bottom-fixed panel stays VISIBLE and is only pushed down by the offset; a floating
            // panel becomes INVISIBLE.
            mPickLayout.visibility = if (fixedInBottom) View.VISIBLE else View.INVISIBLE
        } else {
            // In multi-select layouts the panel stays up even when empty, with the next-step
            // button dimmed to half opacity.
            if (mSelectedAdapter.isEmpty()) {
                mNextStep?.alpha = 0.5f
            } else {
                mNextStep?.alpha = 1.0f
            }
            updateNextStepButton()
            mPickLayout.visibility = View.VISIBLE

            if (!isPanelShown) {
                isPanelShown = true
                mAlbumFragment.updateBottomBar(
                    true, position = animatePos,
                    animate = true
                )
                PanelAnimator.animate(
                    mPickLayout,
                    pdToHide,
                    0,
                    true,
                    EmptyAnimationCallback
                )
            } else {
                mAlbumFragment.updateBottomBar(true, position = animatePos, animate = false)
            }

            // A custom title takes precedence over the generic title and the duration views, which
            // are hidden.
            if (!TextUtils.isEmpty(mAlbumFragment.customTitle)) {
                mSelectedDes?.text = mAlbumFragment.customTitle
                mSelectedDes?.visibility = View.VISIBLE
                mClockIcon?.visibility = View.GONE
                mSelectedDuration?.visibility = View.GONE
            } else {
                if (!mViewModel.isLimitDuration()) {
                    if (mAlbumFragment.isTitleVisible()) {
                        mSelectedDes?.text = title
                        mSelectedDes?.visibility = View.VISIBLE
                    } else {
                        mSelectedDes?.visibility = View.GONE
                    }
                    mClockIcon?.visibility = View.GONE
                    mSelectedDuration?.visibility = View.GONE
                    // Without a duration limit the total is still reported to the fragment's
                    // listener, just not displayed.
                    val totalDuration = mViewModel.totalDuration
                    mAlbumFragment.callbacks.listener?.onDurationChanged(totalDuration)
                } else {
                    val totalDuration = mViewModel.totalDuration
                    if (mAlbumFragment.isDurationVisible()) {
                        mClockIcon?.visibility = View.VISIBLE
                        mSelectedDuration?.visibility = View.VISIBLE
                    }
                    mSelectedDuration?.text = DurationFormatter.formatter.format(totalDuration)
                    mAlbumFragment.callbacks.listener?.onDurationChanged(totalDuration)
                    // The limit comes first from the config's durationLimit, shown in whole
                    // minutes (185000 ms gives 3). Failing that, it comes from the fragment's
                    // maxDuration with its own text. With neither, maxDuration stays
                    // Long.MAX_VALUE and the tooltip is empty, so the total never counts as over.
                    var maxDuration = Long.MAX_VALUE
                    val tooltip: String?
                    if (mViewModel.selectConfig.limitConfig.durationLimit < Long.MAX_VALUE) {
                        maxDuration = mViewModel.selectConfig.limitConfig.durationLimit
                        val maxTimeText = (maxDuration / 60000).toString()
                        tooltip = CommonUtil.string(
                            R.string.ksalbum_import_multi_media_duration_limit_minute,
                            maxTimeText
                        )
                    } else if (mAlbumFragment.maxDuration > 0 && !TextUtils.isEmpty(mAlbumFragment.maxDurationText)) {
                        tooltip = mAlbumFragment.maxDurationText
                        maxDuration = mAlbumFragment.maxDuration
                    } else {
                        tooltip = ""
                    }
                    // The warning colour is used only when the total exceeds the limit.
                    mSelectedDuration?.setTextColor(
                        ContextCompat.getColor(
                            mPickLayout.context,
                            if (totalDuration > maxDuration) R.color.ksa_album_select_warn else R.color.ksa_color_select_container_duration
                        )
                    )
                    // The tooltip replaces the title only when the total is over the limit and
                    // there is tooltip text; the clock icon's selected state follows the same
                    // test.
                    if (totalDuration > maxDuration && !TextUtils.isEmpty(tooltip)) {
                        mClockIcon?.isSelected = true
                        mSelectedDes?.text = tooltip
                        mSelectedDes?.visibility = View.VISIBLE
                    } else {
                        // Within the limit, the generic title shows only if titles are visible and
                        // media types are not limited.
                        if (mAlbumFragment.isTitleVisible() && !mAlbumFragment.isMediaTypeLimited()) {
                            mSelectedDes?.text =
                                AppEnv.getApp().resources.getString(R.string.ksalbum_select_image_video)
                            mSelectedDes?.visibility = View.VISIBLE
                        } else {
                            mSelectedDes?.visibility = View.GONE
                        }
                        mClockIcon?.isSelected = false
                    }
                }
            }
        }
    }

    /**
     * Completion that does nothing, passed when sliding the panel in because no follow-up is
     * needed.
     */
    object EmptyAnimationCallback : Completion {
        override fun onComplete() {
        }
    }

    /**
     * Moves the item in the view model, then refreshes the grid cells for every index from the
     * lower to the higher end inclusive, since all of them change order. For example, moving 4 to
     * 1 refreshes 1 through 4. The loop stops at the end of the adapter list.
     */
    override fun onItemMoved(from: Int, to: Int) {
        mViewModel.moveMedia(from, to)
        for (i in Math.min(from, to)..Math.max(from, to)) {
            if (i >= mSelectedAdapter.getList().size) {
                break
            }
            mAlbumFragment.updateMediaItem(mSelectedAdapter.getItem(i) as Media2)
        }
    }

    /**
     * Replaces the adapter list wholesale with a full rebind. It resets lastMultiMode so the next
     * change event compares against this state.
     */
    fun setSelectedList(list: List<Media2>) {
        Log.d("MediaSelectManager", "setSelectedList() called with: list = [$list]")
        mSelectedAdapter.setList(list);
        mSelectedAdapter.notifyDataSetChanged()
        mSelectedAdapter.multiSelectFlag = mViewModel.isLimitDuration() && mAlbumFragment.isTipVisible()
        lastMultiMode = mViewModel.isMultiSelectMode()
    }

    /**
     * Chooses the layout manager and adapter from the config's multi-select flag. Only the
     * single-select path gets the item animator and drag support.
     */
    private fun setupRecyclerView() {
        val multiSelect = mViewModel.selectConfig.layoutConfig.isMultiSelect()
        if (multiSelect) {
            layoutManager = AlbumMultiSelectedLayoutManager(AppEnv.getApp(), LinearLayoutManager.HORIZONTAL, false)
            mSelectedAdapter = MultiSelectedItemAdapter(
                mAlbumFragment,
                mViewModel,
                mAlbumFragment.maxCount,
                AppEnv.getApp().resources.getDimensionPixelSize(R.dimen.ksa_select_media_height),
                selectedSet
            )
            mSelectedAdapter.setListener(this@AlbumSelectedContainer)
        } else {
            layoutManager = AlbumSelectedLayoutManager(AppEnv.getApp(), LinearLayoutManager.HORIZONTAL, false)
            mSelectedAdapter = SelectedItemAdapter(
                mAlbumFragment,
                mViewModel,
                mAlbumFragment.maxCount,
                AppEnv.getApp().resources.getDimensionPixelSize(R.dimen.ksa_select_media_height),
                selectedSet
            )
            mSelectedAdapter.setListener(this@AlbumSelectedContainer)
            // setup item animator
            itemAnimator = AlbumItemAnimator()
            itemAnimator?.let {
                it.setDirection(0)
                it.setListener(ItemAnimatorListener())
                it.moveDuration = 300L
                it.changeDuration = 0L
                it.supportsChangeAnimations = false
            }
            // Drags are accepted in all four directions, with a drag limit built from -60dp and
            // 10dp, and the callback is attached to the strip.
            touchHelperCallback =
                KsAlbumHorizontalItemTouchHelperCallback(
                    mSelectedAdapter,
                    ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
                )
            touchHelperCallback?.let {
                it.setDragLimit(true,
                    0 - CommonUtil.dpToPx(60f),
                    CommonUtil.dpToPx(10f)
                )
                it.setDragEnabled(true)
            }
            ItemTouchHelper(touchHelperCallback!!).attachToRecyclerView(mPickRecyclerView)
        }

        mPickRecyclerView.layoutManager = layoutManager
        mPickRecyclerView.itemAnimator = itemAnimator
        mPickRecyclerView.addItemDecoration(
            LinearMarginItemDecoration(
                0,
                SPACING_LARGE,
                SPACING_LARGE,
                SPACING_SMALL
            )
        )
        mPickRecyclerView.adapter = mSelectedAdapter
        mPickRecyclerView.addOnScrollListener(scrollListener)
        // A bottom-fixed panel starts VISIBLE but pushed 80dp down, matching the hide offset in
        // updatePanelState; a floating one starts INVISIBLE.
        val fixedInBottom = mViewModel.selectConfig.panelConfig.isBottomFixed()
        if (fixedInBottom) {
            mPickLayout.translationY = CommonUtil.dpToPx(80f).toFloat()
        }

        mPickLayout.visibility = if (fixedInBottom) View.VISIBLE else View.INVISIBLE
    }

    fun hidePanel() {
        PanelAnimator.hide(mPickLayout)
    }

    @SuppressLint("SetTextI18n")
    fun updateNextStepButton() {
        RoundCornerHelper.setRadius(
            mNextStep,
            CommonUtil.getDimenPx(R.dimen.ksa_select_next_step_button_radius)
        )
        mNextStep?.isClickable = true
        if (!mAlbumFragment.isSelectLimited()) {
            mNextStep?.text = mAlbumFragment.buttonText
        } else {
            if (mAlbumFragment.isShowCount()) {
                mNextStep?.let {
                    val buttonCount =
                        mAlbumFragment.buttonText + "(" + mSelectedAdapter.getRealCount() + "/" + mAlbumFragment.maxSelectCount + ")"
                    mNextStep?.text = buttonCount
                }
            } else {
                mNextStep?.let {
                    val buttonCount =
                        mAlbumFragment.buttonText + if (mSelectedAdapter.getRealCount() == 0) "" else "(" + mSelectedAdapter.getRealCount() + ")"
                    mNextStep?.text = buttonCount
                }
            }
        }
        if (!mPickRecyclerView.isInterceptAreaSet()) {
            var target: View? = mNextStep
            if (target == null || mNextStep?.visibility != View.VISIBLE) {
                target = mCustomTitleArea
            }
            // set the recycler view's area once the button is laid out
            mPickRecyclerView.post {
                alignToView(target)
            }
        }
    }

    /**
     * Selection changes are observed forever, independent of the fragment lifecycle, so
     * unregisterObservers has to run, which destroy does. Errors are tied to the fragment's
     * lifecycle and are not removed there.
     */
    fun registerObservers() {
        mViewModel.getSelectedChanges().observeForever(mediaSelectObserver)
        mViewModel.getSelectErrorLiveData().observe(mAlbumFragment, Observer { showSelectError(it) })
    }

    fun unregisterObservers() {
        mViewModel.getSelectedChanges().removeObserver(mediaSelectObserver)
    }

    /**
     * Recomputes the adapter flag from the duration limit and tip visibility. Only when the flag
     * changes does it rebind every real item with payload false.
     */
    fun syncMultiSelectFlag() {
        val mf = mViewModel.isLimitDuration() && mAlbumFragment.isTipVisible()
        if (mSelectedAdapter.multiSelectFlag != mf) {
            mSelectedAdapter.multiSelectFlag = mf
            mSelectedAdapter.notifyItemRangeChanged(0, mSelectedAdapter.getRealCount(), false)
        }
    }

    /**
     * Ignores -1 and a detached fragment. Otherwise it scrolls the strip to the item, logs whether
     * the media-list entry at that index is a video, calls prepareSelect on the fragment, and
     * opens the preview with this container as callbacks and the stored pendingPosition.
     */
    override fun onPreviewItem(index: Int) {
        Log.i("MediaSelectManager", "onSelectedItemPreviewClicked $index")
        if (index == -1) {
            return
        }
        if (mAlbumFragment.activity != null) {
            mPickRecyclerView.scrollToPosition(index)
            val previewRequest = PreviewRequestBuilder().build(mViewBinder.pickRecyclerView, index)
            val dataType = mViewModel.getMediaList()?.get(index)?.getDataType()
            SelectLogger.logPreview(
                if (dataType == DataType.VIDEO) 1 else 0, index,
                "bottom"
            )
            mAlbumFragment.prepareSelect()
            val callbacks = this
            mViewModel.openPreview(
                mAlbumFragment,
                index,
                mViewModel.getMediaList(),
                pendingPosition,
                previewRequest,
                callbacks
            )
        }
    }

    /**
     * Hides the panel, detaches the scroll listener, releases the touch helper callback (present
     * only in single-select layouts) and removes the forever observer.
     */
    fun destroy() {
        Log.d("MediaSelectManager", "destroy() called")
        hidePanel()
        mPickRecyclerView.removeOnScrollListener(scrollListener)
        touchHelperCallback?.release()
        unregisterObservers()
    }

    fun setPanelExpanded(expanded: Boolean) {
        this.panelExpanded = expanded
    }

    /**
     * Slides the panel from a start offset to an end offset, and drops a hide request when the
     * panel is not visible. Start: an empty single-select strip hides from its current translation
     * or shows from the full offset; otherwise hiding starts at 0 and showing at the offset. End:
     * 0 when showing a non-empty or multi-select strip while expanded; the panel height when
     * collapsed; else the offset. So a non-empty, expanded, floating panel shows by animating from
     * the panel height to 0.
     */
    fun animatePanel(isShow: Boolean) {
        if (!mViewModel.selectConfig.panelConfig.isPanelEnabled()) {
            return
        }

        if (!isShow && mPickLayout.visibility != View.VISIBLE) return

        val fixedInBottom = mViewModel.selectConfig.panelConfig.isBottomFixed()
        val multiSelect = mViewModel.selectConfig.layoutConfig.isMultiSelect()
        var pdTarget = if (fixedInBottom) CommonUtil.dpToPx(80f) else CommonUtil.getDimenPx(
            R.dimen.ksa_photo_select_panel_height
        )
        val pdCurr = if (mSelectedAdapter.getRealCount() == 0 && !multiSelect) {
            if (!isShow) mPickLayout.translationY.toInt() else pdTarget
        } else {
            if (!isShow) 0 else pdTarget
        }
        if (isShow && (mSelectedAdapter.getRealCount() != 0 || multiSelect) && panelExpanded) {
            pdTarget = 0
        } else if (!panelExpanded) {
            pdTarget = CommonUtil.getDimenPx(R.dimen.ksa_photo_select_panel_height)
        }

        // When hiding, the bottom bar is updated at once, always with false since isShow is false.
        // When showing, it waits for the animation to complete.
        if (!isShow) {
            mAlbumFragment.updateBottomBar(isShow && mSelectedAdapter.itemCount != 0)
        }

        PanelAnimator.animate(
            mPickLayout,
            pdCurr,
            pdTarget,
            isShow,
            object : Completion {
                override fun onComplete() {
                    if (isShow) mAlbumFragment.updateBottomBar(isShow && mSelectedAdapter.itemCount != 0)
                }
            }
        )
    }

    /**
     * Finishes a pending add once scrolling settles. When the strip goes idle with
     * scrollToEndPending set, it clears the flag. If the last item's view is laid out but not
     * VISIBLE, that media is removed from selectedSet and the dismiss animation is played on the
     * view.
     */
    inner class ScrollListener : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState);
            Log.d(
                "MediaSelectManager", "onScrollStateChanged() called with: " +
                    "recyclerView = [$recyclerView], newState = [$newState]"
            );
            if (newState == RecyclerView.SCROLL_STATE_IDLE && scrollToEndPending) {
                scrollToEndPending = false;
                val lastIndex = mSelectedAdapter.getRealCount() - 1
                val holder = mPickRecyclerView.findViewHolderForAdapterPosition(lastIndex)
                holder?.let {
                    val lastView = it.itemView
                    val media = mSelectedAdapter.getItem(lastIndex) as Media2?
                    if (lastView.visibility != View.VISIBLE && media != null) {
                        selectedSet.remove(media)
                        PanelAnimator.dismiss(lastView)
                    }
                }
            }
        }
    }
}
