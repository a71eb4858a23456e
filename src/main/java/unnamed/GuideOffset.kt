package unnamed

/** How far a guide's tip view sits below the highlighted area, in pixels. */
class GuideOffset(val y: Float)
