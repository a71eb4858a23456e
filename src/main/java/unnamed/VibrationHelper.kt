/*
 * Vibrates the device once for the given milliseconds. It uses VibrationEffect on Android O and
 * above, and the older call below that.
 */
package unnamed

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator

object VibrationHelper {

    @JvmStatic
    fun vibrate(milliseconds: Int) {
        // With no vibrator service or no vibrator hardware, the method returns without doing
        // anything.
        val vibrator = AppContext.getContext().getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator ?: return
        if (!vibrator.hasVibrator()) return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(milliseconds.toLong(), VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            @Suppress("DEPRECATION")
            vibrator.vibrate(milliseconds.toLong())
        }
    }

    @JvmStatic
    fun vibrate(milliseconds: Long) = vibrate(milliseconds.toInt())
}
