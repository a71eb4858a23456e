package unnamed

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.kwai.videoeditor.widget.kypick.KyPickHeader
import com.zone.max.R

/** Puts the flower-word panel's header, with its "none" button, above the pick pages. */
class FlowerWordPickViewController(private val context: Context) : KyPickHeader {
    /** The header row; its clear button takes the flower word off the text. */
    class HeaderView(context: Context) : FrameLayout(context) {
        val clearBtn = TextView(context).apply {
            setText(R.string.transfer_none)
            gravity = Gravity.CENTER
        }

        init {
            addView(clearBtn, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.START or Gravity.CENTER_VERTICAL))
        }

        fun setClearBtnClickListener(listener: View.OnClickListener?) {
            clearBtn.setOnClickListener(listener)
        }
    }

    private val header by lazy { HeaderView(context) }

    fun headerView(): HeaderView = header

    override fun createHeader(context: Context): View {
        (header.parent as? android.view.ViewGroup)?.removeView(header)
        return header
    }
}
