/*
 * Runs a recording screen in which a horizontal RecyclerView of bars serves as a timeline. The bar
 * under the screen centre, worked out from the total scroll distance, chooses the current segment
 * and the elapsed time. Button taps ask TextVideoRecorder to record, stop, play, pause or delete,
 * and the recorder answers through RecorderListener with new bar data and segment lists. Almost
 * every event ends in updateRecordUi, which works out buttons, tips and the pulse animation again
 * from the recorder status and the adapter data. Finishing hands the segment files to a child
 * TextRecognizeFragment, which hides the record container until onRecognizeClosed removes it.
 */
package com.kwai.videoeditor.ui.fragment

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.kwai.videoeditor.R
import com.kwai.videoeditor.dialogFragment.ConfirmDialogFragment
import com.kwai.videoeditor.mvpPresenter.textvideo.TextVideoRecorder
import com.kwai.videoeditor.utils.permissions.PermissionHelper
import unnamed.AnalyticsParams
import unnamed.Analytics
import unnamed.AppContext
import unnamed.BackPressListener
import unnamed.CrashReporter
import unnamed.Disposable
import unnamed.DeviceIdProvider
import unnamed.Logger2
import io.reactivex.Observable
import unnamed.ToastBuilder
import java.util.concurrent.TimeUnit

class TextVideoRecordFragment : Fragment(), TextVideoRecorder.RecorderListener,
    TextRecognizeFragment.TextRecognizeListener, BackPressListener,
    ConfirmDialogFragment.ConfirmDialogListener {

  /**
   * Shows the record container again and removes every TextRecognizeFragment child;
   * commitAllowingStateLoss lets this run even after the state has been saved.
   */
  override fun onRecognizeClosed() {
    requireView().findViewById<RelativeLayout>(R.id.container_record).visibility = View.VISIBLE

    childFragmentManager.fragments.forEach {
      if (it is TextRecognizeFragment) {
        childFragmentManager.beginTransaction().remove(it).commitAllowingStateLoss()
      }
    }
  }

  private lateinit var recorder: TextVideoRecorder
  /**
   * Segments in timeline order; their startIndex and endIndex are bar positions in the adapter
   * data.
   */
  private var records: ArrayList<TextVideoRecorder.RecordSegment> = arrayListOf()
  private val logTag: String = "TextVideoRecordFragment"
  /**
   * Pixels scrolled since the last reset in scrollToPosition; dividing by itemSpacing gives
   * centerPosition.
   */
  private var scrollDistance = 0L
  /**
   * Index of the bar under the screen centre, which is also the elapsed time in segmentDuration
   * units.
   */
  private var centerPosition = 0
  /**
   * Playback ticker; posted callbacks check it so that ticks still queued after a pause are
   * ignored.
   */
  private var timerDisposable: Disposable? = null
  private lateinit var recordAnimatorSet: AnimatorSet
  private val animationDuration = 700L
  private lateinit var adapter: RecyclerViewAdapter
  private val dialogTag = "dialog_tag_record"

  /**
   * timeLimitReached and currentRecord live in the companion, so they are shared by all instances
   * and outlive a view; setupRecordViews resets currentRecord but not timeLimitReached.
   */
  companion object {
    fun newInstance(): TextVideoRecordFragment {
      return TextVideoRecordFragment()
    }

    var timeLimitReached = false

    /**
     * Pixel width of one bar step, used to turn scroll pixels into a bar index.
     */
    val itemSpacing = DeviceIdProvider.dpToPx(4f)

    var currentRecord = TextVideoRecorder.RecordSegment(0L, 0L, "")
  }


  private fun setupRecordViews() {
    adapter = RecyclerViewAdapter(arrayListOf())
    requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    // recorder, adapter and recordAnimatorSet are lateinit, so updateRecordUi must not run before
    // this method.
    recorder = TextVideoRecorder(this)
    currentRecord = TextVideoRecorder.RecordSegment(0, 0, "")

    val scaleXAnimator = ObjectAnimator.ofFloat(
      requireView().findViewById<View>(R.id.record_animation), "scaleX",
      0.8f, 1f
    )
    val scaleYAnimator = ObjectAnimator.ofFloat(
      requireView().findViewById<View>(R.id.record_animation), "scaleY",
      0.6f, 1f
    )
    // Both axes pulse back and forth without end, each half cycle lasting animationDuration.
    scaleXAnimator.repeatCount = ObjectAnimator.INFINITE
    scaleYAnimator.repeatCount = ObjectAnimator.INFINITE
    scaleXAnimator.repeatMode = ObjectAnimator.REVERSE
    scaleYAnimator.repeatMode = ObjectAnimator.REVERSE

    recordAnimatorSet = AnimatorSet()
    recordAnimatorSet.interpolator = LinearInterpolator()
    recordAnimatorSet.duration = animationDuration
    recordAnimatorSet.play(scaleXAnimator)
    recordAnimatorSet.play(scaleYAnimator)
    // Starting then pausing leaves the set paused, which is the state updateRecordUi checks
    // through isPaused before starting it for a recording.
    recordAnimatorSet.start()
    recordAnimatorSet.pause()
  }

  /**
   * with(requireView()) makes the bare findViewById calls resolve against the fragment root.
   */
  private fun setupClickListeners() = with(requireView()) {
    findViewById<ImageView>(R.id.iv_record_close)!!.setOnClickListener {
      // With no bars there is nothing to lose, so the fragment is removed at once; otherwise the
      // exit goes through the confirm dialog.
      if (adapter.data.isEmpty()) {
        activity!!.supportFragmentManager.beginTransaction()
            .remove(this@TextVideoRecordFragment).commitAllowingStateLoss()
      } else {
        onBackPressed()
        Analytics.logEvent("ttv_record_close")
      }
    }

    findViewById<TextView>(R.id.record_delete)!!.setOnClickListener {
      recorder.deleteRecord(currentRecord)
      Analytics.logEvent("ttv_record_delete")
    }

    findViewById<TextView>(R.id.record_done)!!.setOnClickListener {
      // Files are gathered only after the permission is granted; a denial does nothing.
      PermissionHelper.requestPermission(activity!!, object : PermissionHelper.PermissionCallback {
        override fun onGranted() {
          var totalDuration = 0.0
          val files = arrayListOf<String>()
          // Each segment is resolved into a file path and a duration; the durations are added up
          // only for the analytics event.
          records.forEach {
            val result = TextVideoRecorder.RecordSegment.resolver.result(it)
            totalDuration += result.duration
            files.add(result.filePath)
          }

          // The record container stays hidden while the recognizer child is shown;
          // onRecognizeClosed brings it back.
          requireView().findViewById<RelativeLayout>(R.id.container_record).visibility = View.GONE
          val fragment = TextRecognizeFragment.newInstance(files, true, "record")
          fragment?.also {
            childFragmentManager.beginTransaction().add(R.id.container, it).commitAllowingStateLoss()
          }
          Analytics.logEvent(
              "ttv_record_import",
              AnalyticsParams.build(Pair("record_count", records.size.toString()), Pair("duration", totalDuration.toString()))
          )
        }

        override fun onDenied(deniedPerms: List<String>) {
        }
      }, 124)
    }

    findViewById<ImageView>(R.id.record_play)!!.setOnClickListener {
      // In RECORDING status neither branch runs, so only the play icon is refreshed.
      when {
        recorder.recordStatus() == TextVideoRecorder.Status.IDLE -> {
          startPlayback()
        }
        recorder.recordStatus() == TextVideoRecorder.Status.PLAYING -> {
          // The ticker is disposed before pausing so that it stops auto-scrolling the timeline.
          timerDisposable?.dispose()
          recorder.pausePlayback()
          requireView().findViewById<RecyclerView>(R.id.recyclerView)!!.stopScroll()
          updateRecordUi()
        }
      }
      updatePlayButton()
    }

    // Half a screen of padding at each end lets the first and last bars reach the screen centre,
    // so at scroll distance zero the centre sits at bar zero.
    requireView().findViewById<RecyclerView>(R.id.recyclerView)!!.setPadding(
        DeviceIdProvider.getScreenWidth(this@TextVideoRecordFragment.context) / 2,
        0,
        DeviceIdProvider.getScreenWidth(this@TextVideoRecordFragment.context) / 2,
        0
    )

    // The custom manager gives smoothScrollToPosition a speed tied to segmentDuration.
    val layoutManager = SmoothScrollLayoutManager(this@TextVideoRecordFragment.context!!)
    layoutManager.orientation = LinearLayoutManager.HORIZONTAL
    requireView().findViewById<RecyclerView>(R.id.recyclerView)!!.layoutManager = layoutManager

    findViewById<ImageView>(R.id.record_start)!!.setOnClickListener {
      // The limit counts bars: for example, with segmentDuration 100 and maxDuration 60000, 600
      // bars reach it and recording is refused.
      if (adapter.data.size * TextVideoRecorder.config.segmentDuration >= TextVideoRecorder.config.maxDuration) {
        onTimeLimitReached()
        return@setOnClickListener
      }

      if (recorder.recordStatus() == TextVideoRecorder.Status.IDLE) {
        // Recording continues only when the centre is past the last segment or nothing is recorded
        // yet; otherwise the first tap jumps to the end, and a second tap records.
        if (timeLimitReached || adapter.data.isEmpty()) {
          recorder.startRecord()
          if (adapter.data.isEmpty()) {
            Analytics.logEvent("ttv_record_start")
          } else {
            Analytics.logEvent("ttv_record_continue")
          }
        } else {
          scrollToPosition(adapter.data.size - 1)
        }
      } else if (recorder.recordStatus() == TextVideoRecorder.Status.RECORDING) {
          // After stopping, the timeline jumps to the last bar so the centre lands past the new
          // segment.
          recorder.stopRecord()
          scrollToPosition(adapter.data.size - 1)
      }
    }

    requireView().findViewById<RecyclerView>(R.id.recyclerView)!!.addOnScrollListener(scrollListener)
    // Any touch shows the play controls when there is data inside a segment, and stops playback or
    // recording by simulating the matching click; returning false lets the RecyclerView still
    // handle the drag.
    requireView().findViewById<RecyclerView>(R.id.recyclerView)!!.setOnTouchListener { v, event ->
      if (timeLimitReached || adapter.data.isEmpty()) {
      } else {
        findViewById<ImageView>(R.id.record_play)!!.visibility = View.VISIBLE
        findViewById<View>(R.id.record_start_bg)!!.visibility = View.VISIBLE
      }
      if (recorder.recordStatus() == TextVideoRecorder.Status.PLAYING) {
        findViewById<ImageView>(R.id.record_play)!!.performClick()
      } else if (recorder.recordStatus() == TextVideoRecorder.Status.RECORDING) {
        findViewById<ImageView>(R.id.record_start)!!.performClick()
      }
      return@setOnTouchListener false
    }
  }

  /**
   * The offset into the current segment is the number of bars from its start times
   * segmentDuration: centre 25, startIndex 20 and segmentDuration 100 give 500 ms.
   */
  private fun startPlayback() {
    val start = centerPosition - currentRecord.startIndex
    val offset = start * TextVideoRecorder.config.segmentDuration
    val context = context ?: return
    recorder.playFrom(context, records.indexOf(currentRecord), offset.toLong())
    // Observable.interval emits on RxJava's computation scheduler by default, so each tick posts
    // to the RecyclerView before it touches views.
    timerDisposable = Observable.interval(TextVideoRecorder.config.segmentDuration, TimeUnit.MILLISECONDS)
        .subscribe({
          view?.findViewById<RecyclerView>(R.id.recyclerView)?.post {
            // A tick posted before a pause or teardown disposed the ticker is dropped here.
            if (timerDisposable == null || timerDisposable!!.isDisposed) {
              return@post
            }

            // Each tick scrolls toward the end at the scroller's speed of about one bar per
            // segmentDuration, keeping the bars in step with the audio.
            view?.findViewById<RecyclerView>(R.id.recyclerView)?.smoothScrollToPosition(adapter.data.size)
            // Once the recorder reports IDLE, playback has ended, so the ticker stops and the UI
            // is refreshed.
            if (recorder.recordStatus() == TextVideoRecorder.Status.IDLE) {
              timerDisposable?.dispose()
              updateRecordUi()
            }
          }
        }, RecordErrorLogger)
  }

  private fun updateRecordUi() {
    // The first matching case wins: recording, then centre past the end or no data, then reviewing
    // inside a segment.
    when {
      recorder.recordStatus() == TextVideoRecorder.Status.RECORDING -> {
        // 保持播放按键不可见
        requireView().findViewById<ImageView>(R.id.record_play)!!.visibility = View.GONE
        // 设置录音按键状态
        requireView().findViewById<ImageView>(R.id.record_start)!!.setImageResource(R.drawable.icon_record_stop)
        // 继续录音状态
        requireView().findViewById<TextView>(R.id.tv_record_continue)!!.visibility = View.GONE
      }
      timeLimitReached || adapter.data.isEmpty() -> {
        updatePlayButton()
        requireView().findViewById<ImageView>(R.id.record_play)!!.visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_record_continue)!!.visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.record_start)!!
            .setImageDrawable(null)
        requireView().findViewById<View>(R.id.record_start_bg)!!.visibility = View.GONE
      }
      else -> {
        if (adapter.data.isNotEmpty()) {
          requireView().findViewById<ImageView>(R.id.record_start)!!
              .setImageDrawable(null)
          requireView().findViewById<TextView>(R.id.tv_record_continue)!!.visibility = View.VISIBLE
        }
      }
    }
    // An empty timeline overrides the branch above and restores the plain record icon.
    if (adapter.data.isEmpty()) {
      requireView().findViewById<ImageView>(R.id.record_start)!!
          .setImageResource(R.drawable.record_btn_record)
      requireView().findViewById<TextView>(R.id.tv_record_continue)!!.visibility = View.GONE
      requireView().findViewById<View>(R.id.record_start_bg)!!.visibility = View.GONE
    }

    // 设置删除按钮和完成按钮状态
    if (recorder.recordStatus() != TextVideoRecorder.Status.IDLE || adapter.data.isEmpty()) {
      requireView().findViewById<TextView>(R.id.record_delete)!!.visibility = View.GONE
      requireView().findViewById<TextView>(R.id.record_done)!!.visibility = View.GONE
    } else {
      requireView().findViewById<TextView>(R.id.record_delete)!!.visibility = View.VISIBLE
      requireView().findViewById<TextView>(R.id.record_done)!!.visibility = View.VISIBLE
    }
    if (recorder.recordStatus() == TextVideoRecorder.Status.PLAYING) {
      requireView().findViewById<TextView>(R.id.record_tips)!!.text = getString(R.string.record_playing)
    } else if (recorder.recordStatus() == TextVideoRecorder.Status.RECORDING) {
      requireView().findViewById<TextView>(R.id.record_tips)!!.text = getString(R.string.record_recording)
    } else if (adapter.data.isEmpty()) {
      requireView().findViewById<TextView>(R.id.record_tips)!!.text = getString(R.string.record_tips)
    } else {
      requireView().findViewById<TextView>(R.id.record_tips)!!.text = getString(R.string.record_complete)
    }

    // The pulse runs only while recording; the isPaused and isStarted checks keep repeated calls
    // from restarting or pausing it twice.
    if (recorder.recordStatus() == TextVideoRecorder.Status.RECORDING) {
      if (recordAnimatorSet.isPaused) {
        requireView().findViewById<View>(R.id.record_animation)!!.visibility = View.VISIBLE
        recordAnimatorSet.start()
      }
    } else if (recordAnimatorSet.isStarted) {
      requireView().findViewById<View>(R.id.record_animation)!!.visibility = View.GONE
      recordAnimatorSet.pause()
    }
  }

  private fun updatePlayButton() {
    if (recorder.recordStatus() == TextVideoRecorder.Status.PLAYING) {
      requireView().findViewById<ImageView>(R.id.record_play)!!.setImageResource(R.drawable.icon_record_pause)
    } else {
      requireView().findViewById<ImageView>(R.id.record_play)!!.setImageResource(R.drawable.icon_record_play)
    }
  }

  private fun updateDurationText() {
    // Bars times segmentDuration gives milliseconds, shown as mm:ss; for example, 125 bars at 100
    // ms give 12 s, shown as "00:12".
    val duration = (TextVideoRecorder.config.segmentDuration * centerPosition / 1000)
    val formatTime = "${String.format("%02d", duration / 60)}:${String.format("%02d", duration % 60)}"
    requireView().findViewById<TextView>(R.id.tv_record_duration)!!.text = formatTime
  }

  private val scrollListener = object : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
      super.onScrolled(recyclerView, dx, dy)
      // Scroll pixels accumulate, so the centre index depends on scrollDistance being reset
      // together with any jump made outside a scroll.
      scrollDistance += dx
      centerPosition = (scrollDistance / itemSpacing).toInt()

      updateDurationText()

      // The first segment whose range holds the centre becomes current; if none holds it,
      // currentRecord is left on the last segment.
      for (record in records) {
        if (centerPosition < record.startIndex || centerPosition > record.endIndex) {
          currentRecord = record
        } else {
          currentRecord = record
          // Redraws are posted because RecyclerView rejects notify calls made during a scroll
          // callback; while recording they are skipped, since onRecordsUpdated redraws.
          recyclerView.post {
            if (recorder.recordStatus() != TextVideoRecorder.Status.RECORDING) {
              adapter.notifyDataSetChanged()
            }
          }
          break
        }
      }

      // Example: the last segment ends at bar 49 and the centre is at 50, so this is true, every
      // bar is drawn in the plain colour and the record button continues recording.
      timeLimitReached = currentRecord.endIndex < centerPosition
      if (timeLimitReached) {
        recyclerView.post {
          adapter.notifyDataSetChanged()
        }
      }

      updateRecordUi()

      Logger2.d(logTag, "center $centerPosition, end ${currentRecord.endIndex} dx $dx")
    }
  }

  /**
   * Back is always consumed; the exit itself happens only in onConfirmExit.
   */
  override fun onBackPressed(): Boolean {
    ConfirmDialogFragment.builder.create(dialogTag, getString(R.string.record_exit_title),
        getString(R.string.record_continue), getString(R.string.all_exit)).show(childFragmentManager, dialogTag)
    return true
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.fragment_text_video_record, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    setupClickListeners()
    setupRecordViews()
    updateRecordUi()
  }

  /**
   * The recorder, ticker and animator are stopped together with the view; callbacks that come
   * later use view?. and find no views.
   */
  override fun onDestroyView() {
    super.onDestroyView()
    recorder.release()
    timerDisposable?.dispose()
    recordAnimatorSet.cancel()
  }

  inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val itemLine = itemView.findViewById<View>(R.id.item_line)
  }

  /**
   * data holds bar heights in pixels, one bar per segmentDuration slice.
   */
  inner class RecyclerViewAdapter(data: ArrayList<Int>) : RecyclerView.Adapter<ViewHolder>() {
    var data = data


    override fun getItemCount(): Int {
      return data.size
    }

    override fun onBindViewHolder(holer: ViewHolder, position: Int) {
      if (data[position] == null) {
        val errorMessage = "TextVideoRecordFragment adapter data[position] is ${data[position]}, poistion $position data size ${data.size}"
        CrashReporter.report(errorMessage, logTag)
        return
      }

      if (position >= data.size || position < 0) {
        CrashReporter.report("TextVideoRecordFragment position out of index", logTag)
      }
      holer.itemLine.layoutParams.height = data[position]
      // Bars of the current segment get the highlight colour unless the centre is past the
      // recorded end.
      if (position in currentRecord.startIndex..currentRecord.endIndex && !timeLimitReached) {
        holer.itemLine.setBackgroundResource(R.color.color_ff5848)
      } else {
        holer.itemLine.setBackgroundResource(R.color.color_777777)
      }
    }

    override fun onCreateViewHolder(root: ViewGroup, viewType: Int): ViewHolder {
      val itemView = LayoutInflater.from(root.context).inflate(R.layout.item_text_video_record_line, root, false)
      return ViewHolder(itemView)
    }
  }

  /**
   * The jump does not report its distance through onScrolled, so the distance is reset and a
   * synthetic dx of (position + 1) bar steps is fed in: position 9 puts the centre at 10.
   */
  private fun scrollToPosition(position: Int) {
    (requireView().findViewById<RecyclerView>(R.id.recyclerView)!!.layoutManager as LinearLayoutManager)
        .scrollToPositionWithOffset(position, -itemSpacing)

    scrollDistance = 0L
    scrollListener.onScrolled(
        requireView().findViewById<RecyclerView>(R.id.recyclerView)!!,
        (position + 1) * itemSpacing,
        0
    )
  }

  override fun onTimeLimitReached() {
    // Posting runs the toast and the UI refresh on the UI thread; record_start_bg is shown after
    // updateRecordUi so that it wins over the hide there.
    requireView().findViewById<ImageView>(R.id.record_start)!!.post {
      ToastBuilder.makeText(AppContext.getContext(), getString(R.string.record_time_limit), Toast.LENGTH_LONG).show()
      updateRecordUi()
      requireView().findViewById<View>(R.id.record_start_bg)!!.visibility = View.VISIBLE
    }
  }

  override fun onRecordsLoaded(amplitudeData: ArrayList<Int>, records: ArrayList<TextVideoRecorder.RecordSegment>) {
    adapter.data = amplitudeData
    this.records = records
    adapter.notifyDataSetChanged()
    // scrollToPosition puts the centre one bar past its argument, so startIndex - 1 lands it on
    // the segment start; a start of 0 clamps to 0 and the centre becomes 1.
    scrollToPosition(Math.max(currentRecord.startIndex.toInt() - 1, 0))
  }

  override fun onRecordsUpdated(amplitudeData: ArrayList<Int>, records: ArrayList<TextVideoRecorder.RecordSegment>) {
    // Segments are swapped at once, but the bar data is swapped in a post so that the adapter
    // changes only on the UI thread, and then the view follows the new end.
    this.records = records
    view?.findViewById<RecyclerView>(R.id.recyclerView)?.post {
      adapter.data = amplitudeData
      adapter.notifyDataSetChanged()
      view?.findViewById<RecyclerView>(R.id.recyclerView)
          ?.smoothScrollToPosition(adapter.data.size)
    }
  }

  inner class SmoothScrollLayoutManager(val myContext: Context) : LinearLayoutManager(myContext) {
    override fun smoothScrollToPosition(recyclerView: RecyclerView?, state: RecyclerView.State?, position: Int) {
      val linearSmoothScroller = MyLinearSmoothScroller(myContext)
      linearSmoothScroller.targetPosition = position
      startSmoothScroll(linearSmoothScroller)
    }
  }

  inner class MyLinearSmoothScroller(context: Context) : LinearSmoothScroller(context) {
    override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
      // Speed is milliseconds per pixel, so one bar step takes about one segmentDuration: for
      // example, 100 / (12 + 1) gives about 7.7 ms per pixel, or about 92 ms per bar, matching the
      // playback ticker.
      return TextVideoRecorder.config.segmentDuration.toFloat() / (itemSpacing + 1)
    }
  }

  /**
   * Choosing to continue only logs the event; the dialog closing leaves the screen as it was.
   */
  override fun onConfirmContinue(dialogFragment: ConfirmDialogFragment) {
    Analytics.logEvent("ttv_record_close_choose",
        AnalyticsParams.build(Pair("choose", "continue"))
    )
  }

  override fun onConfirmExit(dialogFragment: ConfirmDialogFragment) {
    // Exiting removes this fragment from the activity, and the choice is then logged.
    activity!!.supportFragmentManager.beginTransaction()
        .remove(this@TextVideoRecordFragment).commitAllowingStateLoss()

    Analytics.logEvent("ttv_record_close_choose",
        AnalyticsParams.build(Pair("choose", "exit"))
    )
  }

  override fun onConfirmOptionSelected(dialogFragment: ConfirmDialogFragment, id: Int) {

  }
}
