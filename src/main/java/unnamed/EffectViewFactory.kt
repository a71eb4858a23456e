package unnamed

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.kwai.videoeditor.widget.customView.axis.TimeLineData

/** The small views a clip marker shows for its animations and effect tags. */
object EffectViewFactory {
    private const val EFFECT_ALPHA = 0.35f

    /** A translucent band [width] px wide over the start (in, loop) or end (out) of the clip. */
    @JvmStatic
    fun addEffectView(context: Context, parent: FrameLayout, top: Int, effect: TimeLineData.TrackEffect, width: Int) {
        val view = View(context)
        view.setBackgroundColor(Color.WHITE)
        view.alpha = EFFECT_ALPHA
        val params = FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.MATCH_PARENT)
        params.topMargin = top
        params.gravity = if (effect.type == TimeLineData.TrackEffectType.OUT) Gravity.END else Gravity.START
        parent.addView(view, params)
    }

    /** A row with one small label per tag; null when there are no tags. */
    @JvmStatic
    fun createTagView(context: Context, tags: List<TagItem>): View? {
        if (tags.isEmpty()) {
            return null
        }
        val row = LinearLayout(context)
        row.orientation = LinearLayout.HORIZONTAL
        tags.forEach { tag ->
            row.addView(TextView(context).apply {
                text = tag.text
                textSize = 8f
                setTextColor(Color.WHITE)
                if (tag.colorRes != 0) {
                    setBackgroundResource(tag.colorRes)
                }
            })
        }
        return row
    }
}
