/*
 * Another name for DownloadProgressEvent, the event carrying sizes so far.
 */
package unnamed

typealias DownloadProgressState = DownloadProgressEvent
