// Stand-in for the album SDK's preview page, which is not served: pages through the previewed media in the page the app's preview view binder makes; on close the album keeps the picks made there.
package com.velbeno.gifshow.album.preview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.velbeno.gifshow.album.home.AlbumFragment
import com.velbeno.gifshow.album.viewbinder.AbsPreviewFragmentViewBinder
import com.velbeno.gifshow.album.vm.AlbumAssetViewModel

class MediaPreviewFragment : Fragment() {
    private var binder: AbsPreviewFragmentViewBinder? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binder = (parentFragment as AlbumFragment).previewBinder!!(this, 0)
        this.binder = binder
        val view = binder.createView(inflater, container, savedInstanceState)
        binder.bindViews(view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val album = ViewModelProviders.of(requireActivity()).get(AlbumAssetViewModel::class.java)
        val ask = album.previewAsks.value ?: return
        val preview = ViewModelProviders.of(this).get(MediaPreviewViewModel::class.java)
        preview.setMedias(ask.mediaList, album.getSelectedMedias(), ask.position)
        binder?.getViewPager()?.let { pager ->
            pager.adapter = object : PagerAdapter() {
                override fun getCount(): Int = ask.mediaList.size

                override fun isViewFromObject(view: View, item: Any): Boolean = view === item

                override fun instantiateItem(container: ViewGroup, position: Int): Any {
                    val image = ImageView(container.context)
                    Glide.with(image).load(ask.mediaList[position].path).into(image)
                    container.addView(image)
                    return image
                }

                override fun destroyItem(container: ViewGroup, position: Int, item: Any) = container.removeView(item as View)
            }
            pager.currentItem = ask.position
            pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) = preview.setCurrentIndex(position)
            })
        }
        binder?.onInterceptUserEvent(preview)
        preview.closeState.observe(viewLifecycleOwner, Observer {
            album.setSelectedMedias(preview.getSelectedMedias())
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        })
    }

    override fun onDestroyView() {
        binder?.onDestroy()
        binder = null
        super.onDestroyView()
    }
}
