package unnamed

import java.util.Locale

/** Times in seconds as the editor shows them: "mm:ss", or "h:mm:ss" from an hour on (whole seconds, cut down). */
object TimeFormatter {
    @JvmStatic
    fun format(seconds: Double): String {
        val total = if (seconds.isNaN() || seconds < 0) 0L else seconds.toLong()
        val hours = total / 3600
        val minutes = total / 60 % 60
        val secs = total % 60
        return if (hours > 0) {
            String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs)
        } else {
            String.format(Locale.US, "%02d:%02d", minutes, secs)
        }
    }

    @JvmStatic
    fun formatSeconds(seconds: Double): String = format(seconds)
}
