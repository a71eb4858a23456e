/*
 * Gives download progress events a second name; DownloadingState and DownloadProgressEvent are one
 * type.
 */
package unnamed

typealias DownloadingState = DownloadProgressEvent
