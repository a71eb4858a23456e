/*
 * Receives an event code with an id, a retry flag and a data text.
 */
package unnamed;

public interface EventCallback {
    void onEvent(String id, int event, boolean retry, String data);
}
