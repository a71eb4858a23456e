// Stand-in for the album SDK's grid item view binder, which is not served: holds one cell's views for the custom binder that finds them.
package com.velbeno.gifshow.album.viewbinder

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.RecyclerView
import com.kwai.moved.ks_page.recycler.KsAlbumBaseRecyclerAdapter
import com.velbeno.gifshow.album.imageloader.CompatImageView
import com.velbeno.gifshow.album.widget.SizeAdjustableTextView

abstract class AbsAlbumAssetItemViewBinder(private val host: Fragment, val viewType: Int) {
    private var unableSelectMask: View? = null
    private var mediaPreview: CompatImageView? = null
    private var mediaDuration: TextView? = null
    private var mediaPickNum: SizeAdjustableTextView? = null
    private var selectedMask: View? = null
    private var mediaPickNumArea: View? = null
    private var viewHolder: RecyclerView.ViewHolder? = null

    abstract fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View

    abstract fun bindViews(rootView: View)

    /** Returns whether the binder handles the cell's taps itself. */
    abstract fun onInterceptUserEvent(albumAssetViewModel: com.velbeno.gifshow.album.vm.AlbumAssetViewModel?): Boolean

    abstract fun onDestroy()

    /** Shows the media's size; the base shows nothing for it. */
    open fun bindMediaSize(width: Int, height: Int) {
    }

    open fun <T : Any?, VH : RecyclerView.ViewHolder?> onBindViewHolder(
        adapter: KsAlbumBaseRecyclerAdapter<T, VH>,
        position: Int,
        payload: MutableList<out Any?>,
        viewModel: ViewModel?
    ) {
    }

    fun getFragment(): Fragment = host

    fun getViewHolder(): RecyclerView.ViewHolder? = viewHolder
    fun setViewHolder(holder: RecyclerView.ViewHolder?) { viewHolder = holder }

    fun getUnableSelectMask(): View? = unableSelectMask
    fun setUnableSelectMask(view: View?) { unableSelectMask = view }

    fun getMediaPreview(): CompatImageView? = mediaPreview
    fun setMediaPreview(view: CompatImageView?) { mediaPreview = view }

    fun getMediaDuration(): TextView? = mediaDuration
    fun setMediaDuration(view: TextView?) { mediaDuration = view }

    fun getMediaPickNum(): SizeAdjustableTextView? = mediaPickNum
    fun setMediaPickNum(view: SizeAdjustableTextView?) { mediaPickNum = view }

    fun getSelectedMask(): View? = selectedMask
    fun setSelectedMask(view: View?) { selectedMask = view }

    fun getMediaPickNumArea(): View? = mediaPickNumArea
    fun setMediaPickNumArea(view: View?) { mediaPickNumArea = view }
}
