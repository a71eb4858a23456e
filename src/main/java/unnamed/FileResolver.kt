/*
 * Declares a single-method resolver that maps a context and a resource to a File.
 */
package unnamed

import android.content.Context
import java.io.File

internal fun interface FileResolver<T, S> {

    fun resolve(context: Context, resource: T): File
}
