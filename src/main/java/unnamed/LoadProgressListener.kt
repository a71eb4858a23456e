/*
 * Lets code name DownloadCallback as LoadProgressListener; both are the same type.
 */
package unnamed

typealias LoadProgressListener = DownloadCallback
