/*
 * Read-only PreloadElement view of readiness, an optional config and preload items.
 */
package unnamed

interface PreloadStatus : PreloadElement {
    val isReady: Boolean
    val config: PreloadConfig?
    val items: List<PreloadItem>
}
