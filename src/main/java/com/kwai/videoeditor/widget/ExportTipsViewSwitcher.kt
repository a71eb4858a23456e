/*
 * Cycles through tips, each a content text plus a nickname, in a two-view ViewSwitcher with slide
 * animations. setTipsData replaces the list and starts a Timer if none is running; every 8 s the
 * timer task posts to the UI thread, advances its index modulo the current list size, fills the
 * hidden view and shows it. Detaching cancels the timer, so a later setTipsData starts a fresh
 * rotation. The task reads the shared list on every tick, so replaced data is picked up on the
 * next switch.
 */
package com.kwai.videoeditor.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.TextView
import android.widget.ViewSwitcher
import com.kwai.videoeditor.R
import com.kwai.videoeditor.mvpModel.entity.ExportTipItem
import java.util.Timer
import java.util.TimerTask

class ExportTipsViewSwitcher @JvmOverloads constructor(mContext: Context, attrs: AttributeSet? = null) :
    ViewSwitcher(mContext, attrs) {
  
  /**
   * Shared with TipRotationTask, which reads it only inside posted UI-thread code.
   */
  private val tips: ArrayList<ExportTipItem> = ArrayList()
  private var timer: Timer? = null
  
  private val rotationIntervalMillis: Long = 8000
  
  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    
    // Cancelling stops further ticks from posting into a detached view.
    stopTipRotation()
  }
  
  fun setTipsData(tipsData: List<ExportTipItem>) {
    this.tips.clear()
    this.tips.addAll(tipsData)
    // Later calls only swap the data while the existing timer keeps running.
    if (timer == null) {
      startTipRotation()
    }
  }
  
  private fun stopTipRotation() {
    timer?.cancel()
    timer = null
  }
  
  private fun startTipRotation() {
    val ctx = context ?: return
    
    val slideInFromTop =
      AnimationUtils.loadAnimation(ctx, R.anim.export_tip_slide_in_from_top)
    val slideOutToBottom =
      AnimationUtils.loadAnimation(ctx, R.anim.export_tips_slide_out_to_bottom)
    inAnimation = slideInFromTop
    outAnimation = slideOutToBottom
    
    var index = 0
    
    // 第一次启动，加入tipView进去
    if (childCount == 0) {
      setFactory(TipViewFactory(ctx, this))
      if (tips.isNotEmpty()) {
        // The first tip is shown at once; the nickname gets a leading space.
        currentView.run {
          val tipContentTextView = findViewById<TextView>(R.id.tip_content)
          tipContentTextView.text = tips[index].tipContent
          val nickNameTextView = findViewById<TextView>(R.id.nick_name)
          nickNameTextView.text = " ${tips[index].nickName}"
        }
      }
    }
    
    
    // The first switch comes after one full 8 s interval, then one every 8 s.
    timer = Timer()
    timer?.schedule(
      TipRotationTask(index, this),
      rotationIntervalMillis, rotationIntervalMillis
    )
  }
  
  private class TipRotationTask(
    var index: Int,
    private val switcher: ExportTipsViewSwitcher
  ) :
    TimerTask() {
    override fun run() {
      // TimerTask runs on the timer's thread; post moves the view work onto the UI thread.
      switcher.post {
        if (switcher.tips.isNotEmpty()) {
          // index starts at 0, the tip already showing, so the first tick shows tips[1]; with one
          // tip it stays 0, and a shorter list wraps around.
          this.index = (this.index + 1) % switcher.tips.size
          switcher.nextView.run {
            val tipContentTextView = findViewById<TextView>(R.id.tip_content)
            tipContentTextView.text = switcher.tips[this@TipRotationTask.index].tipContent
            val nickNameTextView = findViewById<TextView>(R.id.nick_name)
            nickNameTextView.text = " ${switcher.tips[this@TipRotationTask.index].nickName}"
            // Called after the hidden view is filled, so the view that slides in already shows the
            // new text.
            switcher.showNext()
          }
        }
      }
    }
  }
  
  private class TipViewFactory(private val context: Context, private val switcher: ExportTipsViewSwitcher) :
    ViewSwitcher.ViewFactory {
    override fun makeView(): View {
      val inflater = LayoutInflater.from(context)
      // The switcher is passed as the parent so its layout params apply, while ViewSwitcher adds
      // the view itself.
      return inflater.inflate(R.layout.export_tips_layout, switcher, false)
    }
  }
}
