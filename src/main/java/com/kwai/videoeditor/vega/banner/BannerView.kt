package com.kwai.videoeditor.vega.banner

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.kwai.vega.view.VegaView
import unnamed.WebNavigator

/**
 * Banners that page by themselves every few seconds while auto play is on; a tap opens the
 * banner's link. Hidden while there is no banner.
 */
class BannerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    VegaView<BannerBean>(context, attrs, defStyleAttr) {

    private val pager = ViewPager2(context)
    private var banners: List<BannerBean> = emptyList()
    private var autoPlay = false
    private val advance = object : Runnable {
        override fun run() {
            if (!autoPlay || banners.size < 2) return
            pager.currentItem = (pager.currentItem + 1) % banners.size
            postDelayed(this, AUTO_PLAY_INTERVAL)
        }
    }

    init {
        visibility = GONE
        addView(pager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        pager.adapter = BannerAdapter()
    }

    fun startAutoPlay() {
        if (autoPlay) return
        autoPlay = true
        postDelayed(advance, AUTO_PLAY_INTERVAL)
    }

    fun stopAutoPlay() {
        autoPlay = false
        removeCallbacks(advance)
    }

    override fun showData(isLoadMore: Boolean, data: List<BannerBean>, isLastPage: Boolean) {
        super.showData(isLoadMore, data, isLastPage)
        banners = ArrayList(viewModel?.items ?: data)
        visibility = if (banners.isEmpty()) GONE else VISIBLE
        pager.adapter?.notifyDataSetChanged()
    }

    override fun onDetachedFromWindow() {
        stopAutoPlay()
        super.onDetachedFromWindow()
    }

    private inner class BannerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int = banners.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val image = ImageView(parent.context)
            image.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            image.scaleType = ImageView.ScaleType.CENTER_CROP
            return object : RecyclerView.ViewHolder(image) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val banner = banners[position]
            val image = holder.itemView as ImageView
            Glide.with(image).load(banner.imageUrl).into(image)
            image.setOnClickListener {
                val url = banner.jumpUrl
                val activity = image.context as? Activity
                if (!url.isNullOrEmpty() && activity != null) WebNavigator.openUrl(url, activity)
            }
        }
    }

    companion object {
        private const val AUTO_PLAY_INTERVAL = 3000L
    }
}
