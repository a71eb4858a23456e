package unnamed;

import com.kwai.breakpad.message.ExceptionMessage;

/** Where crash reports, crash events and crash-time log lines go. */
public interface CrashUploader {
    void log(String tag, String message);

    void logEvent(String name, String value);

    void uploadMessage(ExceptionMessage message);
}
