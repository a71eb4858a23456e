package com.kwai.videoeditor.widget.customView.customeditorview

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel
import unnamed.GestureCallback
import unnamed.LayoutSizeUtils
import unnamed.VideoResolution

/**
 * The layer over the editor's preview that holds the operation views (sticker, text, picture in
 * picture). A tap on it goes to the touch listener, which picks the item under the finger; a
 * gesture that moved reports onFinish when it ends and onCancel when it is cancelled.
 */
class EditorPreviewLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    private var touchListener: GestureCallback? = null
    private var touchAble = true
    private var allowSelectChild = true
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f
    private var moved = false

    /** The picture's size the editor publishes; the layer lies over the picture, fitted and centred in the preview. */
    private var picture: VideoResolution? = null

    private val resolutionObserver = Observer<VideoResolution?> {
        picture = it
        requestLayout()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val activity = context as? FragmentActivity ?: return
        ViewModelProviders.of(activity).get(EditorActivityViewModel::class.java).videoResolution.observe(activity, resolutionObserver)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        val activity = context as? FragmentActivity ?: return
        ViewModelProviders.of(activity).get(EditorActivityViewModel::class.java).videoResolution.removeObserver(resolutionObserver)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        val picture = picture?.takeIf { it.width > 0 && it.height > 0 }
        if (picture == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }
        super.onMeasure(MeasureSpec.makeMeasureSpec(LayoutSizeUtils.computeWidth(height, width, picture.height, picture.width), MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(LayoutSizeUtils.computeHeight(height, width, picture.height, picture.width), MeasureSpec.EXACTLY))
    }

    fun setTouchListener(listener: GestureCallback?) {
        touchListener = listener
    }

    /** While false, every touch on the preview and its operation views is ignored. */
    fun setIsTouchAble(touchAble: Boolean) {
        this.touchAble = touchAble
    }

    /** While false, the operation views still work but a tap picks no other item. */
    fun setAlllowSelectChild(allow: Boolean) {
        allowSelectChild = allow
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (!touchAble) {
            return true
        }
        val handled = super.dispatchTouchEvent(ev)
        val listener = touchListener ?: return handled
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                moved = false
            }
            MotionEvent.ACTION_MOVE -> {
                if (Math.abs(ev.x - downX) > touchSlop || Math.abs(ev.y - downY) > touchSlop) {
                    moved = true
                }
            }
            MotionEvent.ACTION_UP -> {
                if (!moved) {
                    if (allowSelectChild) {
                        listener.onTouchEvent(ev)
                    }
                } else {
                    listener.onFinish()
                }
            }
            MotionEvent.ACTION_CANCEL -> listener.onCancel()
        }
        return true
    }
}
