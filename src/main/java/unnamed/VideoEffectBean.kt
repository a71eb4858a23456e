package unnamed

/** A video effect of the pick panel; its resource path is set once its files are downloaded. */
open class VideoEffectBean : EffectItem()
