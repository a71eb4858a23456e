package unnamed

/** An end trailer in the trailer pick panel. */
class TrailerItem : EffectItem()
