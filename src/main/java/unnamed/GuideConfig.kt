package unnamed

import android.view.View

/** One step of a guide: the view it points at and the shapes shown next to it. */
class GuideConfig private constructor(
    private val targetView: View?,
    val direction: Int,
    val shapes: List<GuideShape>
) {
    fun getTargetView(): View? = targetView

    /** The highlight guide's settings; the builder sets none of them, so each is its default. */
    val shapeType: Int = HighLightShapeFactory.RECTANGLE

    fun getHighLightColor(): Int = 0xB3000000.toInt()

    fun getGuideListener(): GuideListener? = null

    fun getCustomView(): CustomViewProvider? = null

    fun getPadding(): android.graphics.RectF? = null

    class Builder {
        private var target: View? = null
        private var direction = 0
        private val shapes = ArrayList<GuideShape>()

        fun setTarget(view: View?): Builder {
            target = view
            return this
        }

        fun setAnchorView(view: View?): Builder = setTarget(view)

        /** The side for shapes that name none ([ABOVE] or [BELOW] bits). */
        fun setDirection(direction: Int): Builder {
            this.direction = direction
            return this
        }

        fun addShape(shape: GuideShape): Builder {
            shapes.add(shape)
            return this
        }

        fun setShape(shape: GuideShape): Builder {
            shapes.clear()
            return addShape(shape)
        }

        fun build(): GuideConfig = GuideConfig(target, direction, ArrayList(shapes))
    }

    companion object {
        const val ABOVE = 1
        const val BELOW = 2
    }
}
