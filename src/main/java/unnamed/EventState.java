/*
 * Holds an event code and a data text, set through its two setters.
 */
package unnamed;

public class EventState {
    private int event;
    private String data;

    public void setEvent(int event) {
        this.event = event;
    }

    public void setData(String data) {
        this.data = data;
    }
}
