package unnamed

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.widget.TextView

/** A plain dialog that shows one line of tips while work goes on; it cannot be cancelled. */
class TipsDialog(context: Context, private val tips: String) : Dialog(context) {
    init {
        setCancelable(false)
        setContentView(TextView(context).apply {
            text = tips
            gravity = Gravity.CENTER
        })
    }
}
