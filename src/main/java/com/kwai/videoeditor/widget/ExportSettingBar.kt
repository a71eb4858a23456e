/*
 * A horizontal slider for picking one of a list of export setting entries, treating seek bar
 * progress as 0–100 with the entries at even steps of 100/(n-1). bind stores the entries and
 * listener, lays out a text label under each step, then moves the thumb to the chosen entry.
 * During a drag only the raw progress is recorded; on release it snaps to the nearest step, and
 * selectProgress moves the thumb, recolors the labels and reports the entry index. Label and thumb
 * work is posted to the label container so it runs after that container has a measured width.
 */
package com.kwai.videoeditor.widget

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import com.kwai.videoeditor.R
import com.kwai.videoeditor.mvpModel.entity.ExportSettingEntity
import unnamed.DeviceIdProvider
import kotlin.math.round
import kotlin.math.roundToInt

class ExportSettingBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyledAttr: Int = 0) :
    LinearLayout(context, attrs, defStyledAttr) {
  private var normalTextColor = 0
  private var selectedTextColor = 0
  private var seekBar: SeekBar? = null
  private var labelContainer: RelativeLayout? = null
  private var entries: MutableList<ExportSettingEntity> = mutableListOf()
  /**
   * Shown as an extra label after the entries, aligned to the end, but not counted in the step
   * spacing, which getItemWidth derives from entries alone.
   */
  private var customEntity: ExportSettingEntity? = null //自定义的其他entity
  private var listener: OnProgressSelectedListener? = null
  /**
   * Despite its name this holds a progress value (0–100), not an entry index; onProgressChanged
   * writes the raw value here during a drag.
   */
  private var selectedIndex: Int = 0
  
  init {
    val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ExportSettingBar)
    normalTextColor = typedArray.getColor(R.styleable.ExportSettingBar_export_setting_bar_1_normal_text_color, 0)
    selectedTextColor = typedArray.getColor(R.styleable.ExportSettingBar_export_setting_bar_0_selected_text_color, 0)

    val view =
      LayoutInflater.from(getContext()).inflate(R.layout.export_setting_bar_layout, this, true)

    seekBar = view.findViewById(R.id.seek_bar)
    seekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
      override fun onProgressChanged(bar: SeekBar?, progress: Int, fromUser: Boolean) {
        // Only records the value; snapping and notifying the listener wait until the touch ends.
        selectedIndex = progress
      }

      override fun onStartTrackingTouch(bar: SeekBar?) {
      }

      override fun onStopTrackingTouch(bar: SeekBar?) {
        // For 3 entries (step 50), a release at 70 snaps to 50, which then selects the middle
        // entry.
        selectProgress(progress = snapToNearestStep(selectedIndex), fromUser = true)
      }
    })
    labelContainer = view.findViewById(R.id.label_container)
    typedArray.recycle()
  }
  
  /**
   * Progress distance between neighboring steps, for example 5 entries give 25; zero or one entry
   * give 100, which keeps the divisor in progressToIndex nonzero.
   */
  private fun getItemWidth(): Float {
    val count = entries.size
    return if (count == 0 || count == 1) {
      100f
    } else {
      100f / (count - 1)
    }
  }
  
  /**
   * Posted after buildLabels' own posted work, so the labels already exist when this runs; every
   * label is reset to the normal color before the chosen one is painted.
   */
  private fun highlightLabel(progress: Int) {
    val index = progressToIndex(progress)
    labelContainer?.post {
      labelContainer?.run {
        for (i in 0 until childCount) {
          val labelView = getChildAt(i)
          labelView?.run {
            val labelText = findViewById<TextView>(R.id.label_text)
            labelText?.run {
              setTextColor(normalTextColor)
            }
          }
        }
        // An index past the last child makes getChildAt return null, and then no label is
        // highlighted.
        val labelView = getChildAt(index)
        labelView?.run {
          val labelText = findViewById<TextView>(R.id.label_text)
          labelText?.run {
            setTextColor(selectedTextColor)
          }
        }
      }
    }
  }
  
  /**
   * Divides by the step truncated to an integer: with 4 entries the step 33.33 becomes 33, so 67
   * maps to 2 and 100 maps to 3.
   */
  private fun progressToIndex(progress: Int): Int {
    return progress / getItemWidth().toInt()
  }
  
  private fun selectProgress(progress: Int, fromUser: Boolean) {
    labelContainer?.post {
      labelContainer?.run {
        // 两端的进度按滑块宽度内缩，避免滑块超出label范围
        val thumbWidthPercent =
          round(DeviceIdProvider.dpToPx(7.5f) / width.toFloat() * 100).toInt()
        
        // Only the exact ends are shifted inward, so the thumb shown can differ from the stored
        // selectedIndex.
        seekBar?.progress = when (progress) {
          0 -> thumbWidthPercent
          100 -> 100 - thumbWidthPercent
          else -> progress
        }
      }
    }
    
    // Keeps the unshifted step value so that later snapping and progressToIndex work from it and
    // not from the inset thumb position.
    selectedIndex = progress
    highlightLabel(progress)
    listener?.onProgressSelected(progressToIndex(progress), fromUser)
  }
  
  /**
   * Replaces the entries and converts the entry index to progress, for example index 2 of 3
   * entries gives 50 × 2 = 100; the listener is notified at once with fromUser false.
   */
  fun bind(
    data: List<ExportSettingEntity>,
    index: Int,
    listener: OnProgressSelectedListener,
    customEntity: ExportSettingEntity?
  ) {
    this.entries.clear()
    this.entries.addAll(data)
    this.listener = listener
    this.customEntity = customEntity
    buildLabels()
    selectProgress(progress = (getItemWidth() * index).roundToInt(), fromUser = false)
  }
  
  //生成label
  private fun buildLabels() {
    // Used only to measure label text so that middle labels can be centered on their step.
    val paint = Paint()
    paint.textSize = DeviceIdProvider.spToPx(context, 12f)
    labelContainer?.post {
      labelContainer?.run {
        val mEntries = mutableListOf<ExportSettingEntity>()
        mEntries.addAll(entries)
        customEntity?.let {
          mEntries.add(it)
        }
        val labelViews = mEntries.mapIndexed { index, entity ->
          val labelView =
            LayoutInflater.from(context).inflate(R.layout.export_setting_label_item, null, false)
          //设置文本
          val labelTextView = labelView.findViewById<TextView>(R.id.label_text)
          labelTextView.text = entity.label
          val layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
          )
          // The first label starts at the left edge and the last is aligned to the end; a middle
          // label starts at index × step percent of the width minus half its text width, for
          // example index 1 of 3 on a 300 px container gives 150 px minus half the label.
          layoutParams.marginStart = when (index) {
            0 -> {
              0
            }
            mEntries.size - 1 -> {
              layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END)
              0
            }
            else -> {
              ((index * getItemWidth() * (width / 100f)).toInt()) - (DeviceIdProvider.measureTextWidth(
                paint,
                mEntries[index].label
              ) / 2)
            }
          }
          
          labelView.layoutParams = layoutParams
          return@mapIndexed labelView
        }
        labelViews.forEach {
          //添加labelView
          labelContainer?.addView(it)
        }
      }
    }
  }
  
  /**
   * 将值吸附到最近的step点，基于entities进行
   */
  private fun snapToNearestStep(progress: Int): Int {
    // 当entities小于等于1时，默认为0
    if (entries.size <= 1) return 0
    
    // 计算entities大小，如果是n，则每100/(n-1)为一个点
    val itemWidth = getItemWidth()
    
    // 确定最接近的标注点
    val lowerBound = itemWidth * (progress / itemWidth).toInt()  // 小于或等于progress的最近的标注点
    val upperBound = itemWidth * ((progress / itemWidth).toInt() + 1)  // 大于progress的最近的标注点
    
    // 计算与提供的进度的距离
    val distanceToLower = Math.abs(progress - lowerBound)
    val distanceToUpper = Math.abs(progress - upperBound)
    
    // 返回最近的标注点
    return if (distanceToLower <= distanceToUpper) {
      // A tie goes to the lower point; rounding makes the points for 4 entries come out as 0, 33,
      // 67 and 100.
      lowerBound.roundToInt()
    } else {
      upperBound.roundToInt()
    }
  }
  
  /**
   * position is the entry index from progressToIndex; fromUser is true only when a touch ends.
   */
  interface OnProgressSelectedListener {
    fun onProgressSelected(position: Int, fromUser: Boolean)
  }
}
