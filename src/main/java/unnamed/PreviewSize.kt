/*
 * Holds a preview's width and height as given, without checks.
 */
package unnamed

class PreviewSize(val width: Int, val height: Int)
