package unnamed

/** A unique marker value with a name. */
class NamedSymbol(val symbol: String) {
    override fun toString(): String = "<$symbol>"
}
