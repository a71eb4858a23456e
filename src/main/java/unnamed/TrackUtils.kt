/*
 * Lets callers use Analytics under the extra name TrackUtils.
 */
package unnamed

typealias TrackUtils = Analytics
