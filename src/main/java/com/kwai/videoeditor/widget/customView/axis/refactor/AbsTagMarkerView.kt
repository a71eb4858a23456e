package com.kwai.videoeditor.widget.customView.axis.refactor

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.kwai.videoeditor.widget.customView.axis.TimeLineData
import com.kwai.videoeditor.widget.customView.axis.refactor.view.KeyFrameMarkView
import unnamed.SelectionListener

/**
 * A marker of the tag row (sticker, text, sound, record): a tag button at its start, a thin line
 * while collapsed and a body that grows while selected.
 */
open class AbsTagMarkerView : MarkerView<TimeLineData.TrackData> {
    var thumbnailTagButton: ThumbnailTagButton? = null
    var tagBtn: View? = null
    var line: View? = null
    var bodyView: ViewGroup? = null
    var icon: ImageView? = null
    var title: TextView? = null
    var borderView: View? = null
    var themeColorId: Int? = null
    var ifSelected = false
    var keyFrameMarkList: List<KeyFrameMarkView> = emptyList()

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) :
        super(context, attrs, defStyleAttr, defStyleRes)

    /** The track this marker stands for; the same as its data. */
    var track: TimeLineData.TrackData?
        get() = trackData
        set(value) {
            trackData = value
        }

    val keyFrameMarkerList: List<KeyFrameMarkView>
        get() = keyFrameMarkList

    fun setThemeColorId(colorId: Int) {
        themeColorId = colorId
    }

    fun maxCount(): Int = maxTrackCount()

    /** Pixels one microsecond of the source takes on the axis at [scale]. */
    fun getPixelPerUs(scale: Double): Double = scale / (msPerPixel * 1000.0)

    fun getBodyViewHeight(): Int = bodyView?.height ?: 0

    open fun select() {
        ifSelected = true
        thumbnailTagButton?.isSelected = true
        (this as? SelectionListener)?.animateIn()
    }

    open fun deselect() {
        ifSelected = false
        thumbnailTagButton?.isSelected = false
        (this as? SelectionListener)?.animateOut()
    }

    /** While the track row is collapsed the marker shows only its border, not its body. */
    open fun setBorderMode(borderOnly: Boolean) {
        bodyView?.visibility = if (borderOnly) View.INVISIBLE else View.VISIBLE
        borderView?.visibility = if (borderOnly) View.VISIBLE else View.GONE
    }

    open fun setLineAndButtonVisible(visible: Boolean) {
        val visibility = if (visible) View.VISIBLE else View.INVISIBLE
        line?.visibility = visibility
        thumbnailTagButton?.visibility = visibility
        tagBtn?.visibility = visibility
    }

    open fun setDim(dim: Boolean) {
        alpha = if (dim) DIM_ALPHA else 1f
    }

    open fun refreshAudioWave() {}

    companion object {
        private const val DIM_ALPHA = 0.2f

        /** Tag rows stacked before further markers share the top one. */
        @JvmStatic
        fun maxTrackCount(): Int = 2
    }
}
