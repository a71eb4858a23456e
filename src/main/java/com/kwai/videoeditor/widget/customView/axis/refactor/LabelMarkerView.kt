/*
 * A timeline marker inflated from a layout. It shows a tag button, a line, a body, an icon, a
 * title and two corner texts, plus a waveform and a fade mask for audio tracks. create inflates
 * the layout and assigns the track. setData binds the child views by id, applies the sticker title
 * and theme colour, then branches on the track type: audio tracks get wave data, info labels and
 * the fade mask, and video tracks get info labels. The setters use safe calls, so they have no
 * effect while a child is null. As a time-axis listener, onRefresh refreshes the waveform's
 * visible part.
 */
package com.kwai.videoeditor.widget.customView.axis.refactor

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.kwai.videoeditor.R
import com.kwai.videoeditor.widget.MusicFadeView
import com.kwai.videoeditor.widget.customView.axis.TimeLineData
import com.kwai.videoeditor.widget.customView.axis.refactor.view.VideoInfoLabel
import com.kwai.videoeditor.widget.customView.waveview.AudioWaveView2
import unnamed.DeviceIdProvider
import unnamed.MarginSpec
import unnamed.VideoInfoItem
import unnamed.WaveDataBuilder

/**
 * 基于自定义view，来做标签Marker
 */
open class LabelMarkerView : AbsTagMarkerView, NewTimeAxisView.TimeAxisListener {

  //用于做标签工厂类
  companion object {

    fun create(context: Context, layoutId: Int, track: TimeLineData.TrackData): LabelMarkerView {
      // The layout's root element must be a LabelMarkerView, or this cast throws.
      val markerView = View.inflate(context, layoutId, null) as LabelMarkerView
      markerView.track = track
      return markerView
    }

  }

  private var leftTopText : TextView? = null
  private var rightTopText : TextView? = null

  private var iconParent: View? = null
  private var titleParent: View? = null

  private var audioWaveView: AudioWaveView2? = null
  private var videoInfoLabel: VideoInfoLabel? = null
  var labelContainer: FrameLayout? = null
  var fadeView: MusicFadeView? = null


  /**
   *更新信息信图
   */
  private fun updateVideoInfoLabel(videoInfoItems: List<MarginSpec>) {
    // The previous label is removed first, so repeated calls do not stack labels. Only
    // VideoInfoItem entries are kept, and an empty result leaves no label.
    labelContainer?.removeView(videoInfoLabel)
    val validVideoInfo = videoInfoItems.filterIsInstance<VideoInfoItem>()
    if (validVideoInfo.isNotEmpty()) {
      videoInfoLabel = VideoInfoLabel.create(context, validVideoInfo)
      val layoutParamx = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
      labelContainer?.addView(videoInfoLabel, layoutParamx)
    }
  }

  override fun onRefresh() {
    // Called back by the time axis; only the waveform reacts.
    audioWaveView?.refreshVisible()
  }

  constructor(context: Context) : super(context)

  constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet)

  constructor(context: Context, attributeSet: AttributeSet?, i: Int) : super(context, attributeSet, i)

  constructor(context: Context, attributeSet: AttributeSet?, i: Int, j: Int) : super(
    context,
    attributeSet, i, j
  )

  fun setLabelTagBackground(id: Int) {
    tagBtn?.setBackgroundResource(id)
  }

  fun setLaberLineBackgroundRes(id: Int) {
    line?.setBackgroundResource(id)
  }

  protected fun setBodyBackgroundRes(id: Int) {
    bodyView?.setBackgroundResource(id)
  }

  fun setWaveViewBackgroundRes(id: Int) {
    audioWaveView?.setBackgroundResource(id)
  }

  //获取标签布局
  fun getLabelTagLayoutParam(): LinearLayout.LayoutParams? {
    return tagBtn?.layoutParams as LinearLayout.LayoutParams?
  }

  fun setLabelTagLayoutParam(layoutParams: ViewGroup.LayoutParams){
    tagBtn?.layoutParams = layoutParams
  }

  fun setLabelFirstDrawables(
    left: Drawable?,
    top: Drawable?,
    right: Drawable?,
    bottom: Drawable?,
    compoundDrawablePadding: Int
  ) {
    // Each drawable gets square 12 dp bounds, because setCompoundDrawables draws drawables with
    // the bounds already set on them.
    val padd = DeviceIdProvider.dpToPx(12F)
    left?.setBounds(0, 0, padd, padd)
    top?.setBounds(0, 0, padd, padd)
    right?.setBounds(0, 0, padd, padd)
    bottom?.setBounds(0, 0, padd, padd)
    leftTopText?.setCompoundDrawables(left, top, right, bottom)
    leftTopText?.compoundDrawablePadding = compoundDrawablePadding
  }

  fun setLabelFirstText(text: String) {
    // Both text setters make their view visible; nothing in this class hides the views again.
    leftTopText?.visibility = View.VISIBLE
    leftTopText?.text = text
  }

  fun setLabelSecondText(text: String) {
    rightTopText?.visibility = View.VISIBLE
    rightTopText?.text = text
  }

  fun setIconVisibility(visibility: Int) {
    iconParent?.visibility = visibility
  }

  fun setTitleVisibility(visibility: Int) {
    titleParent?.visibility = visibility
  }

  fun showAudioWave() {
    audioWaveView?.visibility = View.VISIBLE
  }

  //只改变波形颜色
  fun setWaveColor(color : Int){
    audioWaveView?.setWaveColor(color)
  }

  fun updateAudioWave(isInit: Boolean, audioAsset: TimeLineData.AudioTrack) {
    // Wave data is rebuilt at the pixel-per-microsecond density for scale 1.0.
    val waveData = WaveDataBuilder.build(audioAsset, getPixelPerUs(1.0))
    audioWaveView?.updateData(isInit, waveData)
  }

  private fun updateFadeMask(audioTrack: TimeLineData.AudioTrack) {
    val fade = audioTrack.getFadeDuration()
    val fadeIn = fade.first
    val fadeOut = fade.second
    // A fade of zero on both ends hides the mask; any other pair is passed to it.
    if (fadeIn == 0.0 && fadeOut == 0.0) {
      fadeView?.visibility = View.GONE
    } else {
      fadeView?.setFade(fadeIn, fadeOut)
      fadeView?.visibility = View.VISIBLE
    }
  }

  override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
    super.onSizeChanged(w, h, oldw, oldh)
    // After a resize, the waveform range for an audio track is recomputed from the wave start and
    // end and redrawn.
    if (data is TimeLineData.AudioTrack) {
      val audioTrack = track as TimeLineData.AudioTrack
      audioWaveView?.updateRange(
          audioTrack.getWaveStart(), audioTrack.getWaveEnd(),
          getPixelPerUs(1.0)
      )
      audioWaveView?.invalidate()
    }
  }

  override fun setData(track: TimeLineData.TrackData?) {
    super.setData(track)
    // Children are rebound on every setData call, after the parent class has stored the track.
    tagBtn = findViewById<Button>(R.id.tag_btn)
    line = findViewById<View>(R.id.line)
    bodyView = findViewById<ViewGroup>(R.id.body)
    icon = findViewById<ImageView>(R.id.icon)
    title = findViewById<TextView>(R.id.title)
    // The sticker title and theme colour are applied whatever the track type.
    title?.text = resources.getString(R.string.all_sticker)
    setThemeColorId(R.color.marker_sticker)
    leftTopText = findViewById(R.id.tv_left_top)
    rightTopText = findViewById(R.id.tv_right_top)
    iconParent = findViewById(R.id.icon_parent)
    titleParent = findViewById(R.id.title_parent)
    audioWaveView = findViewById(R.id.audio_wave_view)
    borderView = findViewById(R.id.border_view)
    labelContainer = findViewById(R.id.label_container)
    fadeView = findViewById(R.id.audio_fade_mask)
    val isAudioTrack = track is TimeLineData.AudioTrack
    // Audio tracks get their wave data before the info labels and fade mask are updated.
    if (isAudioTrack) {
      audioWaveView?.setData(WaveDataBuilder.build(track as TimeLineData.AudioTrack, getPixelPerUs(1.0)))
    }
    if (track is TimeLineData.VideoTrack) {
      updateVideoInfoLabel((track as TimeLineData.VideoTrack).getInfoItems())
    } else if (isAudioTrack) {
      val audioTrack = track as TimeLineData.AudioTrack
      updateVideoInfoLabel(audioTrack.getInfoItems())
      updateFadeMask(audioTrack)
    }
  }

  override fun refreshAudioWave() {
    super.refreshAudioWave()
    // The waveform is refreshed first and then invalidated, so the redraw uses the refreshed
    // state.
    audioWaveView?.refresh()
    audioWaveView?.invalidate()
  }

}
