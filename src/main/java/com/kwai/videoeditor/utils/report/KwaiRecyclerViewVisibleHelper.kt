/*
 * Reports which adapter positions of a RecyclerView have become visible or have left view, driven
 * by scroll events and by the window attach callback. Each check reads the first and last
 * positions from the layout manager and keeps those whose item view is more than half shown along
 * the scroll axis. Inside the throttle, it compares this new span with the previous one held in
 * firstVisibleItem and lastVisibleItem. Positions new to the span go to listener. Positions that
 * left it go to disappearedListener, together with the time since new items were last reported.
 */
package com.kwai.videoeditor.utils.report

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import unnamed.Logger2
import unnamed.OnItemsDisappearedListener
import unnamed.OnItemsVisibleListener
import unnamed.Throttle

class KwaiRecyclerViewVisibleHelper(
    val view: RecyclerView,
    var listener: OnItemsVisibleListener?,
    var disappearedListener: OnItemsDisappearedListener? = null
) : RecyclerView.OnScrollListener() {

    /**
     * -1 means there is no earlier span. For example, a previous span of -1..-1 and a new span of
     * 0..4 give new items 0 to 4 and a disappeared list of [-1], which isValidPositionRange drops.
     */
    private var firstVisibleItem: Int = -1
    private var lastVisibleItem: Int = -1
    private val intervalMs: Long = 1000
    private val throttle = Throttle(
        intervalMs
    )
    private val tag = "KwaiRecyclerViewVisibleHelper"
    /**
     * Reset each time new items are reported; the time elapsed since this value is the duration
     * passed with disappeared items.
     */
    private var lastCheckTime = System.currentTimeMillis()
    /**
     * Turned off only during the delayed check after attach, so every position between first and
     * last counts as visible then.
     */
    private var checkViewVisibility = true

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        checkVisibleItems()
    }

    /**
     * Clearing the span inside the throttle makes the next comparison treat all visible positions
     * as new, so they are reported again.
     */
    fun resetAndCheckVisible() {
        throttle.execute {
            firstVisibleItem = -1
            lastVisibleItem = -1
            checkVisibleItems()
        }
    }

    private fun checkVisibleItems() {
        var firstPosition: Int
        var lastPosition: Int
        var orientation: Int
        // Any other layout manager, or a missing one, reaches the else branch and throws.
        view.layoutManager.also {
            when (it) {
                is LinearLayoutManager -> {
                    firstPosition = it.findFirstVisibleItemPosition()
                    lastPosition = it.findLastVisibleItemPosition()
                    orientation = it.orientation
                }
                is GridLayoutManager -> {
                    firstPosition = it.findFirstVisibleItemPosition()
                    lastPosition = it.findLastVisibleItemPosition()
                    orientation = it.orientation
                }
                is StaggeredGridLayoutManager -> {
                    val pair = findStaggeredVisiblePositions(it)
                    firstPosition = pair.first()
                    lastPosition = pair.last()
                    orientation = it.orientation
                }
                else -> {
                    throw IllegalArgumentException("Not support the layout manager")
                }
            }
        }

        // Only the first and last passing positions bound the span, so a failing view between them
        // is still counted. If views 3 to 7 are laid out and only 3 and 7 are under half shown,
        // the span is 4..6.
        val inRange = if (checkViewVisibility) {
            (firstPosition..lastPosition).filter {
                val itemView = view.layoutManager?.findViewByPosition(it)
                isViewVisible(itemView, orientation)
            }
        } else {
            (firstPosition..lastPosition).toList()
        }

        if (inRange.isEmpty()) {
            return
        }

        // Rejects NO_POSITION (-1) and positions at or beyond the adapter's current item count.
        if (!isValidPositionRange(inRange.first(), inRange.last())) {
            return
        }

        throttle.execute {
            val preFirstVisibleItem = firstVisibleItem
            val preLastVisibleItem = lastVisibleItem
            firstVisibleItem = inRange.first()
            lastVisibleItem = inRange.last()
            val noRepeatItems = (firstVisibleItem..lastVisibleItem).subtract(preFirstVisibleItem..preLastVisibleItem).toList()
            Logger2.log(tag, "noRepeatItems $noRepeatItems")

            val disappearedItems = (preFirstVisibleItem..preLastVisibleItem).subtract(firstVisibleItem..lastVisibleItem).toList()
            Logger2.log(tag, "disappearedItems $disappearedItems")

            if (disappearedItems.isNotEmpty() && isValidPositionRange(disappearedItems.first(), disappearedItems.last())) {
                // Example: new items reported at 1000 ms and these items gone at 4000 ms give a
                // duration of 3000 ms.
                val duration = System.currentTimeMillis() - lastCheckTime
                disappearedListener?.onItemsDisappeared(disappearedItems, duration)
            }
            if (noRepeatItems.isNotEmpty()) {
                lastCheckTime = System.currentTimeMillis()
                listener?.onItemsVisible(noRepeatItems)
            }
        }
    }

    /**
     * Requires the view to be shown and its on-screen part to exceed half its measured size along
     * the scroll axis. For example, a 200 px tall item in a vertical list needs more than 100 px
     * visible.
     */
    private fun isViewVisible(view: View?, orientation: Int): Boolean {
        if (view == null) {
            return false
        }

        if (view.visibility != View.VISIBLE || !view.isShown) {
            return false
        }

        if (!view.getGlobalVisibleRect(Rect())) {
            return false
        }

        val rect = Rect()
        val result = view.getGlobalVisibleRect(rect)
        val needVertical = orientation == LinearLayoutManager.VERTICAL && rect.height() > view.measuredHeight / 2
        val needHorizontal = orientation == LinearLayoutManager.HORIZONTAL && rect.width() > view.measuredWidth / 2
        return result && (needVertical || needHorizontal)
    }

    private fun findStaggeredVisiblePositions(staggeredGridLayoutManager: StaggeredGridLayoutManager): IntArray {
        val firstVisibleItemArray = IntArray(staggeredGridLayoutManager.spanCount)
        val lastVisibleItemArray = IntArray(staggeredGridLayoutManager.spanCount)
        staggeredGridLayoutManager.findFirstVisibleItemPositions(firstVisibleItemArray)
        staggeredGridLayoutManager.findLastVisibleItemPositions(lastVisibleItemArray)
        // Sorting across spans gives the smallest first position and the largest last one: firsts
        // [3, 2] and lasts [7, 8] give 2 and 8.
        firstVisibleItemArray.sort()
        lastVisibleItemArray.sort()
        return intArrayOf(firstVisibleItemArray.first(), lastVisibleItemArray.last()) //分别是第一个和最后一个
    }


    private fun isValidPositionRange(first: Int, last: Int): Boolean {
        // With no adapter the count is 0, so every range fails.
        return (first > -1 && last < (view.adapter?.itemCount ?: 0))
    }

    init {
        view.addOnScrollListener(this)
        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {

            override fun onViewAttachedToWindow(v: View) {
                // Removing before adding keeps this listener registered only once, since init has
                // already added it.
                view.removeOnScrollListener(this@KwaiRecyclerViewVisibleHelper)
                view.addOnScrollListener(this@KwaiRecyclerViewVisibleHelper)
                // Runs 500 ms later with the span cleared and the per-view check off, so every
                // position the layout manager reports is treated as new; the check is turned back
                // on afterwards.
                view.postDelayed({
                    firstVisibleItem = -1
                    lastVisibleItem = -1
                    checkViewVisibility = false
                    checkVisibleItems()
                    checkViewVisibility = true
                }, 500)
            }

            override fun onViewDetachedFromWindow(v: View) {
                view.removeOnScrollListener(this@KwaiRecyclerViewVisibleHelper)
            }
        })
    }
}
