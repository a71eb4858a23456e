/*
 * Another name for DownloadSuccessEvent, not a separate state class.
 */
package unnamed

typealias DownloadSuccessState = DownloadSuccessEvent
