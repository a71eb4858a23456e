package unnamed

/**
 * Phase name container.
 * It's a tuple or let phase name more typed
 * */
class Phase(val name: String) {
    /**
     * Wraps the name in quotes, e.g. Phase("load") prints Phase('load').
     */
    override fun toString(): String {
        return "Phase('$name')"
    }
}
