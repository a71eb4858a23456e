package unnamed

import java.util.Locale

object TimeUtils {
    /** A project time as the time on the timeline. */
    @JvmStatic
    fun toRealTime(project: VideoProject, time: Double): Double = TimelineUtils.toRealTime(project, time)

    /** A time on the timeline back as a project (player) time. */
    @JvmStatic
    fun fromRealTime(project: VideoProject, time: Double): Double = TimelineUtils.toPlayerTime(project, time)

    /** Milliseconds as "mm:ss", e.g. 125000 gives "02:05". */
    @JvmStatic
    fun formatDuration(ms: Long): String {
        val seconds = ms / 1000
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60)
    }
}
