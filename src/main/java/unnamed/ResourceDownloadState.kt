/*
 * Another name for DownloadEvent; both names denote one type.
 */
package unnamed

typealias ResourceDownloadState = DownloadEvent
