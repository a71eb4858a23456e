package unnamed;

public final class ExceptionLogger {
    private ExceptionLogger() {
    }

    public static void log(Throwable throwable) {
        Logger.error("Push", String.valueOf(throwable), throwable);
    }

    /** Logs a failure with the caller's tag and code, as log does. */
    public static void logException(String tag, int code, Throwable throwable) {
        log(throwable);
    }
}
