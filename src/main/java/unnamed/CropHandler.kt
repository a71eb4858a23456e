package unnamed

/** Applies what the crop view decides; DefaultCropHandler is the one the crop screens use. */
interface CropHandler

class DefaultCropHandler : CropHandler
