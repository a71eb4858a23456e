package unnamed;

/**
 * Receives the AE2 converter module's log lines.
 */
public interface LogCallback {
}
