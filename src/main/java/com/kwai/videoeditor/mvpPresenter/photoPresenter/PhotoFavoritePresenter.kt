/*
 * Shows a grid of the user's favorite media followed by recommended categories, and sends a tap on
 * an item to picking, cropping, editing or preview depending on pickerType. onBind sets up the
 * grid and adapter, listens to the view model's refresh flag and to FavoriteMediaEvent on RxBus,
 * then calls loadData. loadData pairs the local favorites with the recommendation request off the
 * main thread. applyFavoriteSet and applyRecommendCategories then mark each media and swap in
 * local file paths. updateItems flattens both into displayItems, which the adapter shows and
 * spanSizeAt reads for column widths.
 */
package com.kwai.videoeditor.mvpPresenter.photoPresenter

import android.app.Activity
import android.content.Intent
import android.graphics.Point
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.kwai.flutter.channel.proto.CropFrom
import com.kwai.videoeditor.R
import com.kwai.videoeditor.activity.PhotoPickPreviewActivity
import com.kwai.videoeditor.activity.StartCreateActivity
import com.kwai.videoeditor.download.resource.ResFileInfo
import com.kwai.videoeditor.mvp.photopick.PhotoPickViewModel
import com.kwai.videoeditor.mvpModel.entity.favorite.FavoriteHeadItem
import com.kwai.videoeditor.mvpModel.entity.favorite.FavoritePhotoLabel
import com.kwai.videoeditor.mvpModel.entity.favorite.RecommendEntity
import com.kwai.videoeditor.mvpModel.entity.favorite.RecommendMediaCategory
import com.kwai.videoeditor.mvpModel.entity.favorite.changeToMedia
import com.kwai.videoeditor.mvpModel.entity.favorite.changeToMediaCategory
import com.kwai.videoeditor.mvpModel.entity.gallery.Media
import com.kwai.videoeditor.mvpModel.manager.resourcemanager.ResourceOnlineManager
import com.kwai.videoeditor.mvpPresenter.FragmentPresenter
import com.kwai.videoeditor.ui.adapter.CustomGridLayoutManager
import com.kwai.videoeditor.ui.adapter.PhotoPickRecyclerViewAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlin.math.abs

import unnamed.BiFunction
import unnamed.CompositeDisposable
import unnamed.Consumer
import unnamed.DensityUtils
import unnamed.ErrorReporter
import unnamed.FavoriteMediaCache
import unnamed.FavoriteMediaEvent
import unnamed.MaterialHelper
import unnamed.Observable
import unnamed.PhotoPickRouter
import unnamed.RequestParams
import unnamed.ResourceStrategyRequestManager
import unnamed.RxBus
import unnamed.ToastUtils
import unnamed.VideoEditorApplication

/**
 * getFragment, getActivity and getContext come from FragmentPresenter and serve as the lifecycle
 * owner and UI context throughout.
 */
class PhotoFavoritePresenter(fragment: Fragment)
    : FragmentPresenter(fragment) {

    /**
     * Filled by ButterKnife view binding; every use goes through ?., so a missing view turns those
     * steps into no-ops.
     */
    @BindView(R.id.arg_res_0x7f0902cb)
    @JvmField
    var mRecyclerView: RecyclerView? = null

    /**
     * Created in initAdapter during onBind; null before that, so earlier calls through it do
     * nothing.
     */
    var adapter: PhotoPickRecyclerViewAdapter? = null
    /**
     * Not assigned in this class; while it is null the refresh observer is never registered,
     * selection clicks do nothing and picked indexes fall back to 0.
     */
    var viewModel: PhotoPickViewModel? = null

    // -1 means no media type filter
    var mediaType = 0
    /**
     * Decides what onItemClick does: four modes match by prefix, "" and "edit_replace" match
     * exactly, and null or any other value opens the preview.
     */
    var pickerType: String? = null
    var pickMode = StartCreateActivity.PickMode.MULTI_PICK
    /**
     * Handed to every crop route; in replace mode a missing size is sent as "0" for width and
     * height.
     */
    var videoProjectSize: Point? = null
    /**
     * Passed to the adapter, and in replace mode multiplied by 1000 and compared with
     * media.duration; null counts as 0.
     */
    var videoDuration : Double? = null
    /**
     * Fetched once from the application singleton at construction and used to swap in local paths
     * for media whose files are ready.
     */
    val resourceManager: ResourceOnlineManager = VideoEditorApplication.getInstance().singleInstanceManager.resourceOnlineManager

    /**
     * The layout manager is set before the adapter, and both exist before loadData, so its result
     * has somewhere to go.
     */
    override fun onBind() {
        super.onBind()
        initRecyclerView()
        initAdapter()

        // Re-applies selection state only to view holders currently attached to the grid, instead
        // of notifying the whole adapter.
        viewModel?.getRefreshFlag()?.observe(getFragment(), Observer {
            mRecyclerView?.layoutManager?.apply {
                for (index in 0 until this.childCount) {
                    // Header and label rows are not PhotoViewHolder, so the safe cast below skips
                    // them.
                    val viewHolder = this.getChildAt(index)?.let { this@PhotoFavoritePresenter.mRecyclerView?.getChildViewHolder(it) }
                    (viewHolder as? PhotoPickRecyclerViewAdapter.PhotoViewHolder)?.let {
                        this@PhotoFavoritePresenter.adapter?.updateSelectState(it)
                    }
                }
            }
        })

        // The subscription is keyed by this presenter, so unsubscribe(this) in onUnbind or
        // onDestroy removes it.
        RxBus.getInstance().addSubscription(this, RxBus.getInstance().subscribe(FavoriteMediaEvent::class.java, Consumer { reloadMedia(it.media, it.isFavorite) }, Consumer { e ->
            ErrorReporter.report("", 213, e)
            e.printStackTrace()
        }))

        loadData()
    }

    /**
     * Releases the adapter and the RxBus subscription; pending Rx work is left for onDestroy to
     * clear.
     */
    override fun onUnbind() {
        super.onUnbind()
        adapter?.release()
        RxBus.getInstance().unsubscribe(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // clear disposes pending loads so their callbacks cannot update a destroyed view, while
        // the container stays usable.
        compositeDisposable.clear()
        RxBus.getInstance().unsubscribe(this)
    }

    /**
     * Set on every pause; once set, each later onResume calls loadData again.
     */
    var needsReload = false
    override fun onPause() {
        super.onPause()
        this.needsReload = true
    }

    override fun onResume() {
        super.onResume()
        if (this.needsReload) {
            loadData()
        }
    }

    /**
     * Holds the loadData and reloadMedia subscriptions and is also handed to
     * PhotoPickRouter.startCrop.
     */
    val compositeDisposable = CompositeDisposable()
    /**
     * Updated in place by applyFavoriteSet; as a Set, media that compare equal appear once.
     */
    var favoriteMedia: MutableSet<Media> = mutableSetOf()
    var recommendCategories: List<RecommendMediaCategory> = ArrayList()
    /**
     * Rebuilt by updateItems; index 0 is always the header item.
     */
    var displayItems: MutableList<Any> = mutableListOf()

    fun loadData() {
        // zip emits only after both sources produce an item, so the grid updates once with both
        // lists; takeLast(1) pairs only the final list the request emits.
        compositeDisposable.add(Observable.zip(loadMediaList(),
                loadRecommendCategories().takeLast(1), BiFunction { t1, t2 -> return@BiFunction t1 to t2 })
                .run { subscribeOn(Schedulers.io()) }
                .run { observeOn(AndroidSchedulers.mainThread()) }
                .subscribe(Consumer {
                    // Favorites are applied before recommendations, and updateItems then rebuilds
                    // the display list from both.
                    applyFavoriteSet(it.first.toSet())
                    applyRecommendCategories(it.second.toMutableList())
                    updateItems()
                }, Consumer {
                    // A failure in either source ends here with a retry toast, and the current
                    // grid stays as it is.
                    ErrorReporter.report("", 126, it)
                    it.printStackTrace()
                    ToastUtils.showToast(getContext(), getContext()?.getString(R.string.net_error_retry))
                })
        )
    }

    /**
     * The favorites are read inside fromCallable, so the work runs on the subscribing scheduler,
     * which is io in both callers.
     */
    fun loadMediaList(): Observable<List<Media>> {
        return if (hasMediaTypeFilter()) {
            Observable.fromCallable {
                // With no context the !! throws inside fromCallable, and the subscriber's error
                // Consumer receives the exception.
                MaterialHelper.getFavoriteMaterials(this.getContext()!!)?.run {
                    // flatMap with a one-element list is a one-to-one conversion; the filter keeps
                    // only items whose type equals mediaType, so the default 0 keeps type 0.
                    flatMap { listOf(it.changeToMedia()) }.filter { it.type == this@PhotoFavoritePresenter.mediaType }
                }
            }
        } else {
            Observable.fromCallable {
                MaterialHelper.getFavoriteMaterials(this.getContext()!!)?.run { flatMap { listOf(it.changeToMedia()) } }
            }
        }

    }

    fun loadRecommendCategories(): Observable<List<RecommendMediaCategory>> {
        val builder = RequestParams.Builder("/rest/n/snapcut/app/community/resource/recommand")
        builder.requestType("RECOMMEND_MATERIAL")
        return ResourceStrategyRequestManager.request(builder.build())
                .map {
                    // A response with no data or no recommend list gives an empty category list
                    // rather than an error.
                    val entity: RecommendEntity = Gson().fromJson(it, object : TypeToken<RecommendEntity>() {}.type)
                    entity.data?.recommend?.flatMap { listOf(it.changeToMediaCategory()) } ?: ArrayList()
                }
    }

    /**
     * Item width is the screen width minus the gaps, split evenly across spanCount columns.
     */
    fun initAdapter() {
        val space: Int = getContext()?.resources?.getDimensionPixelSize(R.dimen.photo_item_space_size) ?: 0

        // Four columns use the smaller spacing dimension; any other count uses the regular one.
        val spaceSize = if (spanCount == 4) (getContext()?.resources?.getDimensionPixelSize(R.dimen.photo_item_space_size_small) ?: 0) else space

        // Example with 3 columns, a 1080 px screen and 6 px spacing: (1080 - 4 * 6) / 3 = 352 px;
        // with 4 columns only three gaps are subtracted.
        val mWidth = (DensityUtils.getScreenWidth(VideoEditorApplication.getContext())
                - (spanCount + if (spanCount == 4) -1 else 1 ) * spaceSize) / spanCount

        adapter = PhotoPickRecyclerViewAdapter(this.getActivity(), mWidth, pickMode, 3, videoDuration, getActivity().getString(R.string.video_too_short_tips))
        mRecyclerView?.adapter = adapter
        // Listeners are attached after the adapter exists, otherwise the ?. calls would skip them.
        initItemListeners()
    }

    fun initRecyclerView() {
        val layoutManager = CustomGridLayoutManager(getActivity(), spanCount)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Each row's span comes from displayItems, so layout follows the last updateItems.
                return spanSizeAt(position)
            }
        }
        mRecyclerView?.layoutManager = layoutManager
        (mRecyclerView?.layoutParams as LinearLayout.LayoutParams).let {
            // Margins are zeroed only for four columns, matching initAdapter subtracting three
            // gaps instead of four.
            if (spanCount == 4) {
                it.leftMargin = 0
                it.rightMargin = 0
                mRecyclerView?.layoutParams = it
            }
        }
    }

    /**
     * -1 is the only value that turns filtering off; any other mediaType, including the default 0,
     * filters.
     */
    fun hasMediaTypeFilter(): Boolean {
        return mediaType != -1
    }

    fun initItemListeners() {
        adapter?.setSelectListener(object : PhotoPickRecyclerViewAdapter.SelectListener {
            override fun getSelectIndex(media: Media): Int {
                // 0 means the media is not picked; it is also the fallback when there is no view
                // model.
                return viewModel?.getPickedIndex(media) ?: 0
            }

            override fun onSelectClick(media: Media) {
                // Toggles the pick: unpicked media is added, and picked media is removed.
                if (viewModel?.getPickedIndex(media) == 0) {
                    viewModel?.addPickedMedia(media)
                } else {
                    viewModel?.deleteMedia(media)
                }
            }
        })
        adapter?.setOnItemClickListener(object : PhotoPickRecyclerViewAdapter.OnItemClickListener {
            override fun onItemClick(media: Media) {
                // The checks are evaluated in the order of the when below, so the first matching
                // mode wins.
                val isTextVideoPhotoPicker = pickerType != null && pickerType!!.startsWith("text_video_photo_picker")
                val isCoverPictureRecognition = pickerType != null && pickerType!!.startsWith("cover_picture_picker")
                val isVideoBackgroundPictureRecognition = pickerType != null && pickerType!!.startsWith("video_background_picture_picker")
                val isTrailRecognition = pickerType != null && pickerType!!.startsWith("trailer_picture_picker")
                // Only the empty string counts as the default picker; a null pickerType falls
                // through to the preview.
                val isDefaultPicker = pickerType == ""
                val isReplaceFrameMode = pickerType == "edit_replace"

                when {
                    isTextVideoPhotoPicker -> {
                        returnMediaResult(media)
                    }
                    isVideoBackgroundPictureRecognition -> {
                        PhotoPickRouter.startCrop(
                                this@PhotoFavoritePresenter.compositeDisposable, this@PhotoFavoritePresenter.getActivity(), media,
                                CropFrom.Other, videoProjectSize)
                    }
                    isCoverPictureRecognition -> {
                        PhotoPickRouter.startCrop(
                                this@PhotoFavoritePresenter.compositeDisposable, this@PhotoFavoritePresenter.getActivity(), media,
                                CropFrom.Native_Cover, videoProjectSize)
                    }
                    isTrailRecognition -> {
                        PhotoPickRouter.startCrop(
                                this@PhotoFavoritePresenter.compositeDisposable, this@PhotoFavoritePresenter.getActivity(), media,
                                CropFrom.TRAIL, videoProjectSize)
                    }
                    isDefaultPicker -> {
                        PhotoPickRouter.startEdit(this@PhotoFavoritePresenter.getActivity(), media)
                    }
                    isReplaceFrameMode -> {
                        // Example: videoDuration 3.0 gives 3000; a type 1 media with duration 2800
                        // differs by 200 > 100, so it goes to cropping; otherwise the path is
                        // returned at once.
                        if (abs((videoDuration?.toDouble() ?: 0.0) * 1000 - media.duration) > 100.00f && media.type == 1) {
                            // All crop parameters are passed as strings, with "0" for any missing
                            // size or duration.
                            val startCropInfo = hashMapOf(
                                    "photo_path" to media.path,
                                    "video_project_width" to (videoProjectSize?.x?.toString()
                                            ?: "0"),
                                    "video_project_height" to (videoProjectSize?.y?.toString()
                                            ?: "0"),
                                    "video_duration" to (videoDuration?.toString() ?: "0"),
                                    "photo_scale" to "1",
                                    "crop_from" to CropFrom.REPLACE.ordinal.toString()
                            )
                            PhotoPickRouter.startCrop(
                                    this@PhotoFavoritePresenter.compositeDisposable, this@PhotoFavoritePresenter.getActivity(), media, CropFrom.REPLACE, this@PhotoFavoritePresenter.videoProjectSize, startCropInfo)
                        } else {
                            // Returns the media unchanged with both path extras and a "0.0"
                            // timestamp, then closes the screen.
                            val intent = Intent()
                            intent.putExtra("image_path", media.path)
                            intent.putExtra("origin_image_path", media.path)
                            intent.putExtra("timestamp", "0.0")
                            getActivity().setResult(Activity.RESULT_OK, intent)
                            getActivity().finish()
                        }

                    }
                    else -> {
                        // Also reached when pickerType is null.
                        openPreview(media)
                    }
                }
            }
        })
    }

    /**
     * The header is inserted after building, so every favorite and category item shifts down one
     * position.
     */
    fun updateItems() {
        displayItems = buildDisplayItems(favoriteMedia, recommendCategories)
        displayItems.add(0, FavoriteHeadItem(VideoEditorApplication.getContext().getString(R.string.community_long_presee_to_collect_photo)))
        adapter?.setData(displayItems)
    }

    // Media items take one column, labels and the header span the whole row
    fun spanSizeAt(position: Int): Int {
        return if (displayItems[position] is Media) 1 else spanCount
    }

    /**
     * Sets only image_path, unlike the replace path, which also sends the original path and a
     * timestamp.
     */
    fun returnMediaResult(media: Media) {
        val intent = Intent()
        intent.putExtra("image_path", media.path)
        getActivity().setResult(Activity.RESULT_OK, intent)
        getActivity().finish()
    }

    /**
     * Example: 3 favorites, category A with 2 items and B with none give [label, f1, f2, f3,
     * labelA, a1, a2]; updateItems then adds the header to make 8 items.
     */
    fun buildDisplayItems(favoriteMedia: Set<Media>, recommendCategories: List<RecommendMediaCategory>): MutableList<Any> {
        val items = mutableListOf<Any>()
        if (favoriteMedia.isNotEmpty()) {
            items.add(FavoritePhotoLabel(VideoEditorApplication.getContext().getString(R.string.community_my_favorite), 2))
            items.addAll(favoriteMedia)
        }
        recommendCategories.forEach {
            // A category left empty, for example by the media type filter, is dropped together
            // with its label.
            if (it.mediaList.isNotEmpty()) {
                items.add(FavoritePhotoLabel(it.categoryTitle, 2))
                items.addAll(it.mediaList)
            }
        }
        return items
    }

    /**
     * Reloads only the favorites; recommendCategories from the last loadData are reused, so no
     * network request is made, and a failure shows no toast.
     */
    fun reloadMedia(currentMedia: Media?, isFavorite: Boolean) {
        compositeDisposable.add(loadMediaList()
                .run { subscribeOn(Schedulers.io()) }
                .run { observeOn(AndroidSchedulers.mainThread()) }
                .subscribe(Consumer {
                    applyFavoriteSet(it.toSet())
                    updateItems()
                }, Consumer {
                    ErrorReporter.report("", 222, it)
                    it.printStackTrace()
                })
        )
    }

    /**
     * The global FavoriteMediaCache is cleared and refilled, so it holds exactly this set.
     */
    fun applyFavoriteSet(set: Set<Media>) {
        favoriteMedia.clear()
        favoriteMedia.addAll(set)

        FavoriteMediaCache.clear()
        set.forEach {
            it.isFavorite = true
            // Favorites get favoriteType 1 and recommendations get 2, so the same Media type
            // carries its source.
            it.favoriteType = 1
            FavoriteMediaCache.add(it)
            // Media whose file the resource manager has ready is pointed at the local path;
            // otherwise its path is left as it was.
            if (resourceManager.isResourceReady(ResFileInfo(it.hash, "", it.ext))) {
                it.path = resourceManager.getResourcePath(ResFileInfo(it.hash, "", it.ext))
            }
        }
    }

    /**
     * Marks every recommended media with its category title before filtering, then stores the
     * list.
     */
    fun applyRecommendCategories(list: List<RecommendMediaCategory>) {
        list.forEach { category ->
            category.mediaList.forEach {
                it.isFavorite = true
                it.favoriteType = 2
                it.categoryTitle = category.categoryTitle
                if (resourceManager.isResourceReady(ResFileInfo(it.hash, "", it.ext))) {
                    it.path = resourceManager.getResourcePath(ResFileInfo(it.hash, "", it.ext))
                }
            }
        }

        if (hasMediaTypeFilter()) {
            list.forEach {
                // Each category gets a new filtered mutable list, so the unfiltered list is not
                // kept.
                it.mediaList = it.mediaList.filter { it.type == this@PhotoFavoritePresenter.mediaType }.toMutableList()
            }
        }
        recommendCategories = list
    }

    fun openPreview(media: Media) {
        // Opens the preview with request code 101, the media's picked index and the number of
        // picked media, both 0 without a view model.
        PhotoPickPreviewActivity.start(getActivity(), 101, media, viewModel?.getPickedIndex(media) ?: 0, viewModel?.getPickedMedias()?.value?.size
                ?: 0, pickMode, pickerType, true)
    }

    /**
     * spanCount is shared by every instance and is read by initRecyclerView and initAdapter, so it
     * must be set before onBind to take effect.
     */
    companion object {
        @JvmField
        var spanCount = 3

    }
}
