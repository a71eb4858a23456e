/*
 * Gives download success events a second name; DownloadedState and DownloadSuccessEvent are one
 * type.
 */
package unnamed

typealias DownloadedState = DownloadSuccessEvent
