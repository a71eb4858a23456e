package unnamed

/** Finds and holds the crop view's controls; DefaultCropHandler is the one the crop screens use. */
open class CropHandler : CropViewHolder()

class DefaultCropHandler : CropHandler()
