/*
 * Makes a centred TextView into a tab of type Text. The Builder creates one TextTab at the start,
 * and every setter changes that same instance, so build returns the tab as it is configured so
 * far.
 */
package unnamed

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.View
import android.view.Gravity
import android.widget.TextView
import com.kwai.videoeditor.widget.tablayout.TabType

/** A text tab of a KyTabLayout; its text takes selectedColor or normalColor as it is picked. */
class TextTab(context: Context) : ImageBase() {
    val textView: TextView = TextView(context)
    var selectedColor: Int = Color.WHITE
    var normalColor: Int = Color.parseColor("#4DFFFFFF")

    init {
        setType(TabType.Text)
        textView.gravity = Gravity.CENTER
        // The text takes the value normalColor has at construction; later changes to either color
        // field do not recolor textView here.
        textView.setTextColor(normalColor)
    }

    /**
     * The tab's view is its TextView itself.
     */
    override fun getView(): View = textView

    /**
     * There is nothing to load, because the text is set directly on textView.
     */
    override fun load2() {
    }

    class Builder(context: Context) {
        /**
         * Each Builder owns a single tab from the start, and every call works on it.
         */
        private val target = TextTab(context)

        fun width(width: Int): Builder = apply { target.getParam().width = width }

        fun height(height: Int): Builder = apply { target.getParam().height = height }

        fun text(text: String): Builder = apply { target.textView.text = text }

        /** In sp. */
        fun textSize(size: Float): Builder = apply { target.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size) }

        fun build(): TextTab = target
    }
}
