/*
 * Drives a ViewPager of pick pages so that only the page that has settled on screen plays its
 * animated covers. Pages come from the data controller, which can be swapped and which also feeds
 * the adapter. initView must run before getView because it sets the lateinit pager. Each settled
 * scroll stops the page held in currentPosition and starts the new one through updatePlayState.
 */
package com.kwai.videoeditor.widget.kypick.common

import android.content.Context
import android.graphics.drawable.Animatable
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.kwai.videoeditor.libwidget.R
import com.kwai.videoeditor.widget.kypick.base.AbsViewPagerAdapter
import unnamed.AbsViewPagerController
import unnamed.DataController
import unnamed.DefaultController
import unnamed.PickConfig
import unnamed.PickItem
import unnamed.PickItemData

open class CommonViewPagerController<T : PickItemData, I: PickItem>(context: Context) : AbsViewPagerController<T, I>(context) {
    private lateinit var viewPager: ViewPager
    private var controller: DataController<T, I> = DefaultController(context)
    /**
     * Stays -1 until the first settled scroll, so that first stop call asks the controller for
     * page -1.
     */
    private var currentPosition = -1

    /**
     * Reads the controller at call time, so a controller set later through setDataController is
     * not passed to an adapter already created here.
     */
    override fun createAdapter(): AbsViewPagerAdapter<T, I> {
        return CommonViewPagerAdapter(getDataController())
    }

    override fun getDataController(): DataController<T, I> {
        return controller
    }

    override fun getView(): ViewPager {
        return viewPager
    }

    override fun initView(parent: View, config: PickConfig) {
        super.initView(parent, config)

        viewPager = parent.findViewById(R.id.common_pick_viewpager)
        viewPager.addOnPageChangeListener(object: ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float,
                                        positionOffsetPixels: Int) {
                // An offset of exactly 0 means the page sits fully in place. If the position has
                // not changed, the same page is stopped and then started again.
                if (positionOffset == 0f){
                    //关闭前页的播放状态
                    updatePlayState(false, controller.getPage(currentPosition))
                    //开启当前页的播放状态
                    updatePlayState(true, controller.getPage(position))
                    currentPosition = position

                }

            }

            override fun onPageSelected(position: Int) {

            }

        })
    }

    /**
     * Returns without effect unless the view has a CommonRecyclerViewAdapter. The play flag is
     * written to every data item, but covers are started or stopped only for holders that are
     * currently bound.
     */
    fun updatePlayState(play: Boolean, view: RecyclerView?){
        if (view == null || view.adapter == null)
            return
        if (view.adapter !is CommonRecyclerViewAdapter<*>)
            return

        val adapter = view.adapter as CommonRecyclerViewAdapter<*>
        adapter.getData().forEach {
            it.setPlay(play)
        }

        //更新各项封面动画的播放状态
        for (position in 0 until view.adapter!!.itemCount) {
            // Returns null for positions with no bound holder, and those positions are skipped.
            val holder = view.findViewHolderForAdapterPosition(position)
            if (holder is CommonRecyclerViewHolder<*>){
                if (holder.coverView.drawable is Animatable){
                    // start is called whether or not the drawable is running, while stop is called
                    // only on a running drawable.
                    if (play) {
                        (holder.coverView.drawable as Animatable).start()
                    } else if ((holder.coverView.drawable as Animatable).isRunning) {
                        (holder.coverView.drawable as Animatable).stop()
                    }
                }
            }
        }
    }

    override fun setDataController(controller: DataController<T, I>) {
        this.controller = controller
    }
}
