package unnamed

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Names for drafts that have none: the day the project was made, numbered when that name is taken. */
object ProjectUploader {
    private const val DATE_PATTERN = "yyyy-MM-dd"

    @JvmStatic
    fun generateTitleForProject(project: VideoProject): String {
        val created = project.getCreatedTime().takeIf { it > 0 } ?: project.getTimestamp()
        return SimpleDateFormat(DATE_PATTERN, Locale.US).format(Date(created))
    }

    /** A title not among the existing draft names (a list or map of names, or a pair holding one). */
    @JvmStatic
    fun generateName(existing: Any?, project: VideoProject): String {
        val taken = namesIn(existing)
        val base = generateTitleForProject(project)
        if (base !in taken) {
            return base
        }
        var index = 2
        while ("$base($index)" in taken) {
            index++
        }
        return "$base($index)"
    }

    @JvmStatic
    fun generateProjectName(existing: Any?, project: VideoProject): String = generateName(existing, project)

    private fun namesIn(value: Any?): Set<String> = when (value) {
        null -> emptySet()
        is String -> setOf(value)
        is Pair<*, *> -> namesIn(value.first) + namesIn(value.second)
        is Map<*, *> -> namesIn(value.keys) + namesIn(value.values)
        is Iterable<*> -> value.flatMap { namesIn(it) }.toSet()
        is Array<*> -> value.flatMap { namesIn(it) }.toSet()
        else -> emptySet()
    }
}
