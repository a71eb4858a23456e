package unnamed

import android.content.Context
import java.io.File

/**
 * Loads a native library by name: from the app's native library folder when it is there, else by
 * the system's library search. A library that cannot be found throws UnsatisfiedLinkError.
 */
object NativeLibLoader {

    @JvmStatic
    fun loadLibrary(context: Context?, libName: String?) {
        if (libName.isNullOrEmpty()) return
        val nativeDir = context?.applicationInfo?.nativeLibraryDir
        val file = nativeDir?.let { File(it, System.mapLibraryName(libName)) }
        if (file != null && file.exists()) {
            System.load(file.absolutePath)
        } else {
            System.loadLibrary(libName)
        }
    }

    @JvmStatic
    fun load(context: Context?, libName: String?) = loadLibrary(context, libName)
}
