/*
 * VideoCover is another name for CoverAsset; both refer to the same type.
 */
package unnamed

typealias VideoCover = CoverAsset
