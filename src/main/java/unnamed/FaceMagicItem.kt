package unnamed

/** A face magic of the pick panel: the models it needs and how long it plays (seconds). */
class FaceMagicItem : EffectItem() {
    var dependencies: List<String>? = null
    var duration: Double = 0.0
}
