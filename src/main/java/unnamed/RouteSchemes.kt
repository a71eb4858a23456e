/*
 * Another name for SchemeConstants; both names denote one object.
 */
package unnamed

typealias RouteSchemes = SchemeConstants
