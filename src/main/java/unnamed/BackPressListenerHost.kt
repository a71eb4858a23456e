/*
 * Gives BackPressListenerRegistry a second name, so code can use either one.
 */
package unnamed

typealias BackPressListenerHost = BackPressListenerRegistry
