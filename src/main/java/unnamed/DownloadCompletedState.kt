/*
 * Another name for DownloadSuccessEvent, the event that carries the finished file.
 */
package unnamed

typealias DownloadCompletedState = DownloadSuccessEvent
