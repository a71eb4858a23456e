/*
 * A dialog fragment that builds its layout in code: a message, a horizontal progress bar and a
 * cancel row. The range, message and progress may be set before the view exists, and onCreateView
 * reads them then; setProgress also updates the bar while it is shown. The bar counts from zero,
 * so progress is stored clamped to min..max and shown shifted down by min.
 */
package unnamed

import android.app.DialogFragment
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/** A message over a progress bar, with a cancel row that goes to the cancel listener. */
@Suppress("DEPRECATION")
class ProgressDialogFragment : DialogFragment() {

    interface CancelUploadListener {
        fun onClick(fragment: ProgressDialogFragment, view: View)
    }

    private var min = 0
    private var max = 100
    private var progress = 0
    private var message: CharSequence = ""
    private var cancelListener: CancelUploadListener? = null
    private var progressBar: ProgressBar? = null

    /**
     * The bar's maximum is set only in onCreateView, so a range set later does not reach a bar
     * already shown, and progress already stored is not clamped again.
     */
    fun setProgressRange(min: Int, max: Int) {
        this.min = min
        this.max = max
    }

    /**
     * The message is read only when the view is created.
     */
    fun setMessage(message: CharSequence) {
        this.message = message
    }

    fun setCancelListener(listener: CancelUploadListener) {
        cancelListener = listener
    }

    fun setProgress(value: Int) {
        // Example: with range 20..80, a value of 95 stores 80 and shows 60 on a bar whose maximum
        // is 60.
        progress = value.coerceIn(min, max)
        progressBar?.progress = progress - min
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val padding = DisplayUtils.dp2px(context, 16f)
        val sheet = LinearLayout(context)
        sheet.orientation = LinearLayout.VERTICAL
        sheet.setPadding(padding, padding, padding, padding)
        sheet.addView(TextView(context).apply {
            text = message
            gravity = Gravity.CENTER
        })
        val bar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal)
        bar.max = max - min
        bar.progress = progress - min
        progressBar = bar
        sheet.addView(bar)
        sheet.addView(TextView(context).apply {
            text = context.getString(android.R.string.cancel)
            gravity = Gravity.CENTER
            setPadding(padding, padding, padding, padding)
            setOnClickListener { view -> cancelListener?.onClick(this@ProgressDialogFragment, view) }
        })
        return sheet
    }

    override fun onDestroyView() {
        // Cleared so that setProgress after the view is gone only stores the value.
        progressBar = null
        super.onDestroyView()
    }
}
