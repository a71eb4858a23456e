package unnamed

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

/**
 * Watches the activity's window while a text is edited: when the soft keyboard opens or closes,
 * the [PanelHeightListener] hears the height it takes from the bottom of the screen.
 */
class SubtitlePreviewHelper(activity: Activity) {
    private val rootView: View = activity.window.decorView
    private var listener: PanelHeightListener? = null
    private var lastHeight = -1
    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener { updatePosition() }

    init {
        rootView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    fun setPanelListener(listener: PanelHeightListener?) {
        this.listener = listener
    }

    /** Measures what the keyboard covers now and tells the listener when that changed. */
    fun updatePosition() {
        val visible = Rect()
        rootView.getWindowVisibleDisplayFrame(visible)
        val screenHeight = rootView.height
        val covered = if (screenHeight > 0) (screenHeight - visible.bottom).coerceAtLeast(0) else 0
        if (covered != lastHeight) {
            lastHeight = covered
            listener?.onPanelHeightChanged(covered, visible.top)
        }
    }

    fun release() {
        listener = null
        rootView.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
    }
}
