package unnamed;

import com.kwai.breakpad.message.ExceptionMessage;

/** Fills a crash report's details in place of the crash handler's default filler. */
public interface CrashCallback {
    void onCrash(Throwable e, ExceptionMessage message);
}
