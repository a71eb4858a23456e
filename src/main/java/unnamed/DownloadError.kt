/*
 * Another name for DownloadFailedEvent, which carries the error and an optional file.
 */
package unnamed

typealias DownloadError = DownloadFailedEvent
