/*
 * Formats each message once, writes it to logcat, and then appends a timestamped line to the file
 * when one is set. The file is held in a volatile field, and writes are serialized on the object,
 * so lines from different threads do not interleave.
 */
package unnamed

import android.util.Log
import java.io.File
import java.io.FileWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.function.Supplier

/**
 * The app's log: every line goes to logcat and, once [setFilePath] has named a folder, is also
 * appended to app.log there. Logger2, LogUtil and UploadLogger hand their calls on to it.
 */
object Logger {
    private const val FILE_NAME = "app.log"
    /**
     * Shared formatter, used only inside the synchronized block below, because SimpleDateFormat is
     * not thread-safe.
     */
    private val timeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)

    @Volatile
    private var logFile: File? = null

    @JvmStatic
    fun setFilePath(path: String?) {
        // Null or empty turns file logging off. Otherwise the folder is created if missing; if
        // that fails, the later write fails and the catch below logs it.
        logFile = if (path.isNullOrEmpty()) null else File(path, FILE_NAME).also { it.parentFile?.mkdirs() }
    }

    /**
     * Returns the folder rather than the file, or null when file logging is off.
     */
    @JvmStatic
    fun getFilePath(): String? = logFile?.parent

    /**
     * The supplier returns this same object on every call.
     */
    @JvmStatic
    fun getLogger(): Supplier<Logger> = Supplier { this }

    @JvmStatic
    fun println(priority: Int, tag: String?, msg: Any?, throwable: Throwable? = null) {
        // A Throwable passed as msg serves as the stack trace when no separate throwable is given.
        val t = throwable ?: msg as? Throwable
        val text = buildString {
            // A Throwable message is printed only as its stack trace, so error(tag, ex) logs just
            // the trace. A null msg prints as the text "null".
            if (msg !is Throwable) append(msg.toString())
            if (t != null) {
                if (isNotEmpty()) append('\n')
                append(Log.getStackTraceString(t))
            }
        }
        val safeTag = tag ?: "Logger"
        Log.println(priority, safeTag, text)
        // Reads the volatile field once, so a concurrent setFilePath cannot switch files in the
        // middle of this write.
        val file = logFile ?: return
        synchronized(this) {
            try {
                // Opens in append mode, and use closes the writer after each line.
                FileWriter(file, true).use {
                    it.append(timeFormat.format(Date())).append(' ')
                        .append(levelName(priority)).append('/').append(safeTag).append(": ")
                        .append(text).append('\n')
                }
            } catch (e: Exception) {
                // Write failures go only to logcat and never reach the caller.
                Log.w("Logger", "cannot write log file ${file.path}", e)
            }
        }
    }

    /**
     * Any other priority, such as ASSERT, is labeled E.
     */
    private fun levelName(priority: Int) = when (priority) {
        Log.VERBOSE -> "V"
        Log.DEBUG -> "D"
        Log.INFO -> "I"
        Log.WARN -> "W"
        else -> "E"
    }

    @JvmStatic
    fun verbose(tag: String?, msg: Any?) = println(Log.VERBOSE, tag, msg)

    @JvmStatic
    fun debug(tag: String?, msg: Any?) = println(Log.DEBUG, tag, msg)

    @JvmStatic
    fun d(tag: String?, msg: Any?) = debug(tag, msg)

    @JvmStatic
    fun info(tag: String?, msg: Any?) = println(Log.INFO, tag, msg)

    @JvmStatic
    fun i(tag: String?, msg: Any?) = info(tag, msg)

    @JvmStatic
    fun log(tag: String?, msg: Any?) = info(tag, msg)

    @JvmStatic
    fun log(tag: String?, msg: Any?, throwable: Throwable?) = println(Log.INFO, tag, msg, throwable)

    @JvmStatic
    fun warn(tag: String?, msg: Any?) = println(Log.WARN, tag, msg)

    @JvmStatic
    fun w(tag: String?, msg: Any?) = warn(tag, msg)

    @JvmStatic
    fun error(tag: String?, msg: Any?) = println(Log.ERROR, tag, msg)

    @JvmStatic
    fun error(tag: String?, msg: Any?, throwable: Throwable?) = println(Log.ERROR, tag, msg, throwable)

    @JvmStatic
    fun e(tag: String?, msg: Any?) = error(tag, msg)

    @JvmStatic
    fun e(tag: String?, msg: Any?, throwable: Throwable?) = error(tag, msg, throwable)
}
