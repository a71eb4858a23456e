/*
 * A marker interface with no members, usable as a type tag.
 */
package unnamed

interface NodeScope
