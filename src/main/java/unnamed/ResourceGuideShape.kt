package unnamed

/** A guide shape showing a drawable (the guide's picture with its words). */
class ResourceGuideShape(val drawableRes: Int) : GuideShape()
