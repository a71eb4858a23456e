/*
 * Static wrapper over Uri.fromParts: scheme, scheme-specific part and optional fragment.
 */
package unnamed

import android.net.Uri

object UriUtils {
    @JvmStatic
    fun fromParts(scheme: String, ssp: String, fragment: String?): Uri = Uri.fromParts(scheme, ssp, fragment)
}
