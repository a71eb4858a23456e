package unnamed

/** A cartoon (stylised look) of the track effect panel; [type] is its category, from 0. */
open class CartoonBean : EffectItem() {
    var type: Int = 0
}
