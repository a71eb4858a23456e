package unnamed

import java.util.Locale

object TimeFormatUtils {
    /** [seconds] as "mm:ss", for example 75.0 as "01:15"; past an hour as "h:mm:ss". */
    @JvmStatic
    fun format(seconds: Double): String {
        val total = maxOf(0L, seconds.toLong())
        val hours = total / 3600
        val minutes = total % 3600 / 60
        val secs = total % 60
        return if (hours > 0) String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs)
        else String.format(Locale.US, "%02d:%02d", minutes, secs)
    }

    @JvmStatic
    fun formatTime(seconds: Double): String = format(seconds)
}
