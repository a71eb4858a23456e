/*
 * Gives VideoResolution a second name; both refer to the same type.
 */
package unnamed

typealias Resolution = VideoResolution
