/*
 * Wraps a single string for the ad logger; toString returns that string unchanged.
 */
package unnamed;

/** A line for the ad logger. */
public final class LogText {
    public final String text;

    private LogText(String text) {
        this.text = text;
    }

    public static LogText of(String text) {
        return new LogText(text);
    }

    @Override
    public String toString() {
        return text;
    }
}
