package unnamed

interface DefaultValueProvider<E> {
    /** The value used when none is given. */
    fun onDefault(): Any
}
