package unnamed

/** A sticker whose cell takes the sticker's own proportions (three to a row). */
class AutoAdapteSizeItem : EffectItem()
