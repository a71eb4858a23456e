package unnamed;

/** Hears the failures of the log uploader's work. */
public interface LogErrorHandler {
    void onError(Exception e);
}
