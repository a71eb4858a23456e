package unnamed;

/** Logs the steps a push goes through (receive, show, click). */
public final class PushSequenceLogger {
    private PushSequenceLogger() {
    }

    public static void log(String step) {
        Analytics.logEvent(step);
    }
}
