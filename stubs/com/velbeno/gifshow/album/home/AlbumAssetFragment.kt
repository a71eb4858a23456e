// Stand-in for the album SDK's media grid page, which is not served: a grid of the current tab's media whose cells the app's item view binder makes.
package com.velbeno.gifshow.album.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.kwai.moved.ks_page.recycler.KsAlbumBaseRecyclerAdapter
import com.velbeno.gifshow.album.viewbinder.AbsAlbumAssetItemViewBinder
import com.velbeno.gifshow.album.vm.AlbumAssetViewModel
import com.velbeno.gifshow.models.QMedia

open class AlbumAssetFragment : Fragment() {
    /** The grid page's views. */
    class ViewBinder {
        internal var recyclerView: RecyclerView? = null

        fun getRecyclerView(): RecyclerView? = recyclerView
    }

    class AssetHolder(view: View, val binder: AbsAlbumAssetItemViewBinder) : RecyclerView.ViewHolder(view)

    private inner class AssetAdapter(private val makeBinder: (Fragment, Int) -> AbsAlbumAssetItemViewBinder) :
        KsAlbumBaseRecyclerAdapter<QMedia, AssetHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AssetHolder {
            val binder = makeBinder(this@AlbumAssetFragment, viewType)
            val view = binder.createView(LayoutInflater.from(parent.context), parent, null)
            binder.bindViews(view)
            val holder = AssetHolder(view, binder)
            binder.setViewHolder(holder)
            binder.onInterceptUserEvent(viewModel())
            return holder
        }

        override fun onBindViewHolder(holder: AssetHolder, position: Int) {
            val media = getItem(position) ?: return
            holder.binder.getMediaPreview()?.let { Glide.with(it).load(media.path).into(it) }
            holder.binder.bindMediaSize(media.width, media.height)
            holder.binder.onBindViewHolder(this, position, mutableListOf(), viewModel())
        }
    }

    private val viewBinder = ViewBinder()

    fun getViewBinder(): ViewBinder = viewBinder

    private fun viewModel(): AlbumAssetViewModel = ViewModelProviders.of(requireActivity()).get(AlbumAssetViewModel::class.java)

    /** Picks or unpicks the item at [position] of the current tab. */
    fun handleItemClick(position: Int) {
        val model = viewModel()
        model.toggleSelect(model.currentTabType.value ?: 0, position)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = RecyclerView(inflater.context)
        list.layoutManager = GridLayoutManager(inflater.context, 4)
        viewBinder.recyclerView = list
        return list
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val makeBinder = (parentFragment as? AlbumFragment)?.assetItemBinder ?: return
        val adapter = AssetAdapter(makeBinder)
        viewBinder.recyclerView?.adapter = adapter
        val model = viewModel()
        model.changes.observe(viewLifecycleOwner, Observer { adapter.setList(model.getMediaList(model.currentTabType.value ?: 0)) })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewBinder.recyclerView = null
    }
}
