/*
 * A second name for DensityUtils; both names reach the same object.
 */
package unnamed

typealias DensityUtil = DensityUtils
