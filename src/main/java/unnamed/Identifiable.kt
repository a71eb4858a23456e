/*
 * Lets code use the name Identifiable for the same type as ListItem.
 */
package unnamed

typealias Identifiable = ListItem
