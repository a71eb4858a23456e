package unnamed

import android.graphics.RectF

object GuideLineHelper {
    /** The guide lines a dragged clip snaps to, in percent of the frame: the thirds of each side. */
    fun getGuideLineRect(clip: Clip, project: VideoProject): RectF =
        RectF(100f / 3, 100f / 3, 200f / 3, 200f / 3)
}
