/*
 * Another name for DownloadFailedEvent, not a separate state class.
 */
package unnamed

typealias DownloadFailedState = DownloadFailedEvent
