package unnamed

import com.kwai.videoeditor.mvpModel.entity.effects.FilterEntity

/** The camera's colour filter: which filter the frames get and how strongly (0..1). */
class FilterController {
    val frameCacheProvider = FrameFilter()

    class FrameFilter {
        var filter: FilterEntity? = null
            private set
        var progress = 0f
            private set

        fun setFilter(filter: FilterEntity?) {
            this.filter = filter
        }

        fun setFrameProgress(progress: Float) {
            this.progress = progress
        }
    }
}
