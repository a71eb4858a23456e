/*
 * Binds one album grid cell, a photo or a video, to its views and handles clicks on it. createView
 * inflates the cell layout, and bindViews finds the child views and passes them to the base
 * binder's setters. onInterceptUserEvent then attaches click listeners that read the current tab
 * and the holder's adapter position from the view model each time they fire. A preview click
 * either goes to AlbumAssetFragment or opens a preview through MediaSelector. A pick-area click
 * toggles selection. onBindViewHolder shows the selected mask whenever the bound media is in the
 * selection, and index failures are logged through logAssetFailure and logMessage.
 */
package com.kwai.videoeditor.support.album.custom

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.RecyclerView
import com.kwai.moved.ks_page.recycler.KsAlbumBaseRecyclerAdapter
import com.kwai.videoeditor.R
import com.velbeno.gifshow.album.home.AlbumAssetFragment
import com.velbeno.gifshow.album.imageloader.CompatImageView
import com.velbeno.gifshow.album.viewbinder.AbsAlbumAssetItemViewBinder
import com.velbeno.gifshow.album.vm.AlbumAssetViewModel
import com.velbeno.gifshow.album.widget.SizeAdjustableTextView
import com.velbeno.gifshow.models.QMedia
import unnamed.LogWriter
import unnamed.MediaFileUtils
import unnamed.MediaSelector
import unnamed.PreviewRequestBuilder
import unnamed.AppContext
import unnamed.Logger2
import unnamed.ToastUtils

class DefaultAlbumAssetItem(fragment: Fragment, type: Int) : AbsAlbumAssetItemViewBinder(fragment, type) {
    private val tag = "DefaultAlbumAssetItem"

    /**
     * Looked up in bindViews, but nothing else in this class reads it.
     */
    private var previewContainer: FrameLayout? = null

    /**
     * Stays null until bindViews runs, so bindMediaSize changes nothing before then.
     */
    private var videoResolutionLabel: TextView? = null

    override fun bindViews(rootView: View) {
        previewContainer = rootView.findViewById(R.id.preview_container)
        setUnableSelectMask(rootView.findViewById(R.id.unable_select_mask))
        getUnableSelectMask()?.setBackgroundColor(rootView.context.applicationContext.resources.getColor(R.color.album_mask_background))
        setMediaPreview(rootView.findViewById<CompatImageView>(R.id.media_preview))
        setMediaDuration(rootView.findViewById<TextView>(R.id.media_duration))
        setMediaPickNum(rootView.findViewById<SizeAdjustableTextView>(R.id.media_pick_num))
        setSelectedMask(rootView.findViewById(R.id.selected_mask))
        setMediaPickNumArea(rootView.findViewById(R.id.media_pick_num_area))
        getUnableSelectMask()?.setBackgroundColor(rootView.resources.getColor(R.color.photo_picked_mask_color))
        videoResolutionLabel = rootView.findViewById(R.id.video_resolution_label)
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(getLayoutRes(), container, false)
    }

    override fun onDestroy() {
        // Do nothing
    }

    override fun onInterceptUserEvent(albumAssetViewModel: AlbumAssetViewModel?): Boolean {
        // Each click re-reads the tab and the position, so the listener follows the holder when it
        // is rebound to another item.
        getMediaPreview()?.setOnClickListener {
            Logger2.info(tag, "onInterceptUserEventAlbum")
            // Falls back to tab 0 when the view model or its current tab value is null.
            val tabType = albumAssetViewModel?.currentTabType?.value ?: 0
            val outPosition: Int = getViewHolder()?.adapterPosition ?: 0
            try {
                // A position outside the tab's list throws IndexOutOfBoundsException, which the
                // catch below logs instead of letting the click crash.
                val media = albumAssetViewModel?.getMediaList(tabType)?.get(outPosition)
                if (media != null) {
                    // Invalid media (checked by path and size) gets no response at all, not even a
                    // toast.
                    if (MediaFileUtils.isValidMedia(media.path, media.width, media.height)) {
                        // Both branches cast the fragment to AlbumAssetFragment, so this binder
                        // must be hosted by one.
                        if (albumAssetViewModel.shouldFragmentHandleClick()) {
                            ((getFragment()) as AlbumAssetFragment).handleItemClick(outPosition)
                        } else {
                            // The request is built from the grid's RecyclerView, the clicked
                            // position and the media's ratio, and then passed with the whole list
                            // of the current tab.
                            val previewRequest = PreviewRequestBuilder().build(
                                (getFragment() as AlbumAssetFragment).getViewBinder().getRecyclerView(),
                                outPosition,
                                media.ratio
                            )
                            MediaSelector.showPreview(
                                albumAssetViewModel,
                                getFragment(),
                                outPosition,
                                albumAssetViewModel.getMediaList(tabType),
                                tabType,
                                previewRequest
                            )
                        }
                    }
                }
            } catch (e: IndexOutOfBoundsException) {
                logAssetFailure(e, albumAssetViewModel, tabType, outPosition)
            }
        }
        getMediaPickNumArea()?.setOnClickListener {
            Logger2.info(tag, "mPickNumArea")
            // The mask colour is set before the media is checked, so it changes even when the
            // selection is then rejected.
            getSelectedMask()?.setBackgroundColor(it.resources.getColor(R.color.album_item_select_color))
            val tabType = albumAssetViewModel?.currentTabType?.value ?: 0
            val outPosition: Int = getViewHolder()?.adapterPosition ?: 0
            try {
                val media = albumAssetViewModel?.getMediaList(tabType)?.get(outPosition)
                if (media != null) {
                    // Type 0 counts as a photo only if its file is a supported image; type 1 is
                    // accepted as a video without a format check.
                    val isPhoto = media.type == 0 && MediaFileUtils.isSupportedImage(media.path)
                    val isVideo = media.type == 1
                    if (isPhoto || isVideo) {
                        albumAssetViewModel.toggleSelect(tabType, outPosition)
                    } else {
                        // Any other type, or an unsupported image, shows this toast and leaves the
                        // selection unchanged.
                        ToastUtils.show(R.string.import_fail_please_select_other_asset)
                    }
                }
            } catch (e: IndexOutOfBoundsException) {
                logAssetFailure(e, albumAssetViewModel, tabType, outPosition)
            }
        }

        return true
    }

    private fun logAssetFailure(
        e: Exception,
        albumAssetViewModel: AlbumAssetViewModel?,
        tabType: Int,
        outPosition: Int
    ) {
        // Counts are taken over all media, not only the current tab, to give context for the
        // failed position.
        val medias = albumAssetViewModel?.getAllMedias()
        // With no media loaded, the user gets the import-failed toast and only a short marker is
        // logged.
        if (medias.isNullOrEmpty()) {
            ToastUtils.show(R.string.import_fail_please_select_other_asset)
            logMessage("medias.isNullOrEmpty")
            return
        }
        var imageCount = 0
        var videoCount = 0
        // Types other than 0 and 1 fall into neither count; for example, 5 media with 3 of type 0,
        // 1 of type 1 and 1 of type 2 log allCount = 5, imageCount = 3, videoCount = 1.
        medias.forEach {
            when (it.type) {
                0 -> imageCount++
                1 -> videoCount++
            }
        }
        logMessage(
            "${e.message}, tabType = $tabType, position = $outPosition, allCount = ${medias.size}, imageCount = $imageCount, videoCount = $videoCount "
        )
    }


    override fun bindMediaSize(width: Int, height: Int) {
        super.bindMediaSize(width, height)
        // The base binding runs first; the label is then shown or fully removed (GONE) depending
        // on the media's width and height.
        if (MediaFileUtils.isVideoResolutionVisible(width, height)) {
            videoResolutionLabel?.run {
                visibility = View.VISIBLE
            }
        } else {
            videoResolutionLabel?.run {
                visibility = View.GONE
            }
        }
    }

    override fun <T : Any?, VH : RecyclerView.ViewHolder?> onBindViewHolder(
        adapter: KsAlbumBaseRecyclerAdapter<T, VH>,
        position: Int,
        payload: MutableList<out Any?>,
        viewModel: ViewModel?
    ) {
        super.onBindViewHolder(adapter, position, payload, viewModel)
        if (viewModel is AlbumAssetViewModel) {
            @Suppress("UNCHECKED_CAST")
            val media = adapter.getItem(position) as? QMedia
            val pickNumIndex = viewModel.getSelectedIndex(media)
            // An index of -1 or lower means the media is not selected, so the mask is hidden.
            if (pickNumIndex > -1) {
                // The colour is set again on every bind because holders are recycled and the
                // pick-area click also changes it.
                getSelectedMask()?.setBackgroundColor(AppContext.getContext().resources.getColor(R.color.album_item_select_color))
                getSelectedMask()?.visibility = View.VISIBLE
            } else {
                getSelectedMask()?.visibility = View.GONE
            }
        }
    }

    /**
     * Each message goes both to the debug logger and to LogWriter.
     */
    fun logMessage(msg: String) {
        Logger2.debug(tag, msg)
        LogWriter.write(msg, tag)
    }


    @LayoutRes
    private fun getLayoutRes(): Int {
        return R.layout.list_item_album_img_video
    }
}
