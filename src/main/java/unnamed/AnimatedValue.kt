package unnamed

/** A sticker's or subtitle's rotation, scale or opacity as it was when laid out. */
class AnimatedValue(val value: Double)
