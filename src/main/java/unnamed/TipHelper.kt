package unnamed

import android.content.Context
import android.widget.ImageView

/** While [active], a long press on an attached button shows its description as a toast. */
class TipHelper(private val context: Context) {
    var active = false

    fun attach(view: ImageView?) {
        view?.setOnLongClickListener {
            if (active && !it.contentDescription.isNullOrEmpty()) {
                ToastUtils.showToast(context, it.contentDescription)
            }
            active
        }
    }

    fun detach(view: ImageView?) {
        view?.setOnLongClickListener(null)
    }
}
