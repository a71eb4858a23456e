/*
 * Static helpers that build a crash report's text and write its attachment files.
 * fillExceptionMessage puts the stack trace and process and device details into the message. The
 * write methods each fill one file: the stacks of all threads, the process's logcat lines, and
 * heap figures. Every write goes through writeFile as UTF-8 text, replacing what the file held
 * before.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.Process;

import com.kwai.breakpad.message.ExceptionMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/** Writes the files that go with a crash report. */
public final class CrashFileUtils {
    private CrashFileUtils() {
    }

    /** Fills in the crash's thread, stack, process and device. */
    public static void fillExceptionMessage(Throwable e, ExceptionMessage message, Context context) {
        StringBuilder detail = new StringBuilder();
        // The printed stack trace comes first and already ends in a newline, so the labelled lines
        // that follow start on lines of their own.
        detail.append(getStackTraceString(e));
        detail.append("thread: ").append(Thread.currentThread().getName()).append('\n');
        detail.append("pid: ").append(Process.myPid()).append('\n');
        detail.append("device: ").append(Build.MANUFACTURER).append(' ').append(Build.MODEL)
                .append(", sdk ").append(Build.VERSION.SDK_INT).append('\n');
        // With a null context the package line is left out and the other lines are still written.
        if (context != null) {
            detail.append("package: ").append(context.getPackageName()).append('\n');
        }
        message.mCrashDetail = detail.toString();
    }

    public static void writeFile(File file, String text) throws IOException {
        // FileOutputStream without append truncates the file. Try-with-resources closes the writer
        // and stream even when write throws, and the IOException still reaches the caller.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            writer.write(text);
        }
    }

    /** Every live thread's stack at the time of the crash. */
    public static void writeJavaTrace(File file) throws IOException {
        StringBuilder trace = new StringBuilder();
        // Thread.getAllStackTraces takes one snapshot of live threads, and its map gives them in
        // no set order. Each thread is written as a quoted name and state, then indented frames,
        // then a blank line.
        for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
            Thread thread = entry.getKey();
            trace.append('"').append(thread.getName()).append("\" ").append(thread.getState()).append('\n');
            for (StackTraceElement element : entry.getValue()) {
                trace.append("    at ").append(element).append('\n');
            }
            trace.append('\n');
        }
        writeFile(file, trace.toString());
    }

    /** The process's own log lines, as logcat keeps them. */
    public static void writeLog(File file) throws IOException {
        java.lang.Process logcat = null;
        try {
            // The -d option makes logcat dump its buffer and exit instead of following it, and
            // --pid limits the output to this process's lines.
            logcat = Runtime.getRuntime().exec(new String[] {"logcat", "-d", "-v", "threadtime", "--pid=" + Process.myPid()});
            java.nio.file.Files.copy(logcat.getInputStream(), file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            // If starting logcat or copying its output throws an IOException, the file holds a
            // one-line note instead. An IOException from writing that note still reaches the
            // caller.
            writeFile(file, "logcat unavailable: " + e.getMessage() + "\n");
        } finally {
            if (logcat != null) {
                // The child process is destroyed in finally, so it is ended whether the copy
                // succeeded or not.
                logcat.destroy();
            }
        }
    }

    /** The Java heap's size and use. */
    public static void writeMemoryInfo(File file) throws IOException {
        Runtime runtime = Runtime.getRuntime();
        // Used is derived as total minus free. For example, a total of 64 MB with 16 MB free gives
        // 48 MB used.
        writeFile(file, "max: " + runtime.maxMemory() + "\ntotal: " + runtime.totalMemory()
                + "\nfree: " + runtime.freeMemory() + "\nused: " + (runtime.totalMemory() - runtime.freeMemory()) + "\n");
    }

    public static String getStackTraceString(Throwable e) {
        StringWriter out = new StringWriter();
        // printStackTrace also writes the cause chain and suppressed exceptions into the
        // StringWriter.
        e.printStackTrace(new PrintWriter(out));
        return out.toString();
    }
}
