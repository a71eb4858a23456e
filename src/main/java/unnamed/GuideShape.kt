package unnamed

import android.graphics.RectF

/**
 * What a guide shows next to its target: placed below the target when [direction] has
 * [GuideConfig.BELOW], above it when it has [GuideConfig.ABOVE], else on the side with more room;
 * [offset] is the gap to the target, [margins] move it further (px), [radius] rounds its corners.
 */
open class GuideShape {
    var offset = 0
        private set
    var direction = 0
        private set
    var margins = RectF()
        private set
    var radius = 0f
        private set

    fun setOffset(offset: Int) {
        this.offset = offset
    }

    fun setDirection(direction: Int) {
        this.direction = direction
    }

    fun setMargins(margins: RectF) {
        this.margins = margins
    }

    fun radius(radius: Float): GuideShape {
        this.radius = radius
        return this
    }
}
