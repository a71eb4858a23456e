package unnamed

import android.content.Intent

/**
 * Handed the editor's activity results; true when the result was handled.
 */
interface ActivityResultListener {
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean
}
