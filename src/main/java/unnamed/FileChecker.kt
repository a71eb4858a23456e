/*
 * Tells whether a path names an existing file or directory; null gives false.
 */
package unnamed

import java.io.File

object FileChecker {
    fun exists(path: String?): Boolean = path != null && File(path).exists()
}
