/*
 * Another name for DownloadSuccessEvent, the event carrying the finished file.
 */
package unnamed

typealias DownloadSuccess = DownloadSuccessEvent
