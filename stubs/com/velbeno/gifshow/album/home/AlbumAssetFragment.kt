// Stand-in for the album SDK's media grid page, which is not served: a grid of the current tab's media whose taps pick items.
package com.velbeno.gifshow.album.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velbeno.gifshow.album.vm.AlbumAssetViewModel

open class AlbumAssetFragment : Fragment() {
    /** The grid page's views. */
    class ViewBinder {
        internal var recyclerView: RecyclerView? = null

        fun getRecyclerView(): RecyclerView? = recyclerView
    }

    private val viewBinder = ViewBinder()

    fun getViewBinder(): ViewBinder = viewBinder

    private fun viewModel(): AlbumAssetViewModel = ViewModelProviders.of(requireActivity()).get(AlbumAssetViewModel::class.java)

    /** Picks or unpicks the item at [position] of the current tab. */
    fun handleItemClick(position: Int) {
        val model = viewModel()
        model.toggleSelect(model.currentTabType.value ?: 0, position)
        viewBinder.recyclerView?.adapter?.notifyItemChanged(position)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = RecyclerView(inflater.context)
        list.layoutManager = GridLayoutManager(inflater.context, 4)
        viewBinder.recyclerView = list
        return list
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewBinder.recyclerView = null
    }
}
