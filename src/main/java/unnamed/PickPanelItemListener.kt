/*
 * Gives ItemClickListener a second name; both names are one type.
 */
package unnamed

/**
 * Any ItemClickListener can be passed where this name is expected, and back.
 */
typealias PickPanelItemListener<T> = ItemClickListener<T>
