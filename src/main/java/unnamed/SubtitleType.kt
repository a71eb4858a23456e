/*
 * SubtitleType is another name for AutoSubtitleSource; both denote one type.
 */
package unnamed

typealias SubtitleType = AutoSubtitleSource
