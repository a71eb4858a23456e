/*
 * Another name for DownloadEvent, the sealed parent of the download events.
 */
package unnamed

typealias DownloadState = DownloadEvent
