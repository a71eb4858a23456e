package unnamed

/** Something that wraps a grammar. */
interface GrammarHolder {
    val grammar: Any
}
