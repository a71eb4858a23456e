package unnamed

/**
 * Marker for a State2 that is parameterized by another State2 type S.
 */
interface StateHolder2<S : State2> : State2
