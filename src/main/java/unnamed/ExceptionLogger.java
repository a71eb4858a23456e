package unnamed;

public final class ExceptionLogger {
    private ExceptionLogger() {
    }

    public static void log(Throwable throwable) {
        Logger.error("Push", String.valueOf(throwable), throwable);
    }
}
