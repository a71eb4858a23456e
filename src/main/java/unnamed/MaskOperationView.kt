/*
 * The placement comes from a provider held in the companion, which every instance shares along
 * with the change subject; each view keeps only its own last touch point. Drawing and dragging
 * both read the provider, and a drag emits shifted copies instead of changing the provider.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.view.MotionEvent
import android.view.View
import com.kwai.videoeditor.proto.kn.MaskType
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * The outline of a clip's mask over the preview. Dragging it moves the mask; every placement,
 * the user's or the project's, goes out through [observeChanges].
 */
@SuppressLint("ViewConstructor")
class MaskOperationView(context: Context, private val maskType: MaskType) : View(context) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        // 2 dp converted to pixels, so the outline keeps the same thickness at any screen density.
        strokeWidth = 2f.dp2px().toFloat()
        color = android.graphics.Color.WHITE
    }
    private var lastX = 0f
    private var lastY = 0f

    /** A mask's placement in the container: centre, size in pixels and rotation in degrees. */
    class Property(val centerX: Float, val centerY: Float, val width: Float, val height: Float, val rotation: Float) {
        /**
         * Starts true, and placements built by the touch handler keep it.
         */
        private var fromUser = true

        fun isFromUser(): Boolean = fromUser

        fun setFromUser(value: Boolean) {
            fromUser = value
        }
    }

    override fun onDraw(canvas: Canvas) {
        // Without a provider there is nothing to draw.
        val property = currentProvider?.invoke() ?: return
        canvas.save()
        // Rotating the canvas about the centre turns the axis-aligned shapes below by the mask's
        // angle; restore undoes it.
        canvas.rotate(property.rotation, property.centerX, property.centerY)
        val left = property.centerX - property.width / 2
        val top = property.centerY - property.height / 2
        val right = property.centerX + property.width / 2
        val bottom = property.centerY + property.height / 2
        // A circle draws an oval, a rectangle a box, a parallel mask its two horizontal edges, and
        // any other type one line through the centre.
        when (maskType) {
            MaskType.CIRCLE -> canvas.drawOval(left, top, right, bottom, paint)
            MaskType.RECTANGLE -> canvas.drawRect(left, top, right, bottom, paint)
            MaskType.PARALLEL -> {
                canvas.drawLine(left, top, right, top, paint)
                canvas.drawLine(left, bottom, right, bottom, paint)
            }
            else -> canvas.drawLine(left, property.centerY, right, property.centerY, paint)
        }
        canvas.restore()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastX = event.x
                lastY = event.y
            }
            MotionEvent.ACTION_MOVE -> {
                // The step is measured from the previous event, not the down point. Example:
                // centre 100, finger goes down at 50 and moves to 58, so centre 108 is emitted and
                // lastX becomes 58.
                val property = currentProvider?.invoke() ?: return true
                changes.onNext(Property(property.centerX + event.x - lastX, property.centerY + event.y - lastY,
                    property.width, property.height, property.rotation))
                lastX = event.x
                lastY = event.y
            }
        }
        // Consumes every event, so the moves of the gesture keep arriving here.
        return true
    }

    companion object {
        private val changes = PublishSubject.create<Property>()
        private var currentProvider: (() -> Property)? = null

        @JvmStatic
        fun observeChanges(): Observable<Property> = changes

        /** The placement the outline shows from now on; it goes out as a change too. */
        @JvmStatic
        fun setCurrentProvider(provider: () -> Property) {
            currentProvider = provider
            // Emitted at once, so subscribers learn the new placement without waiting for a drag.
            changes.onNext(provider())
        }
    }
}
