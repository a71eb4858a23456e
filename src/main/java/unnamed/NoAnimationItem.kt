package unnamed

/** The "none" entry at the head of an effect list: picking it removes the effect. */
class NoAnimationItem : EffectItem()
