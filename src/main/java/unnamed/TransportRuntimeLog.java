/*
 * Each method builds its tag through tagFor, and those that take arguments also run String.format.
 * A placeholder with no matching argument therefore throws an IllegalFormatException subclass. The
 * two-argument logDebug and logError do no formatting. With exactly one extra argument, Java picks
 * the single-Object logInfo over the varargs overload.
 */
package unnamed;

/**
 * Helpers that build tags under "TransportRuntime.[component]". Messages are
 * formatted but not written anywhere.
 */
public final class TransportRuntimeLog {

  /**
   * A null component gives TransportRuntime.null, since string concatenation prints null.
   */
  public static String tagFor(String component) {
    return "TransportRuntime." + component;
  }

  public static void logDebug(String component, String message, Object arg) {
    tagFor(component);
    String.format(message, arg);
  }

  public static void logInfo(String component, String message, Object arg) {
    tagFor(component);
    String.format(message, arg);
  }

  public static void logInfo(String component, String message, Object... args) {
    tagFor(component);
    String.format(message, args);
  }

  public static void logDebug(String component, String message) {
    tagFor(component);
  }

  public static void logError(String component, String message, Throwable throwable) {
    tagFor(component);
  }
}
