package unnamed;

import com.facebook.react.uimanager.events.RCTEventEmitter;

/**
 * An event for one React view, named by its tag, that sends itself to JS through an emitter.
 */
public abstract class BaseEvent<T extends BaseEvent<T>> {
    private final int viewTag;

    protected BaseEvent(int viewTag) {
        this.viewTag = viewTag;
    }

    public final int getViewTag() {
        return viewTag;
    }

    public abstract short getCoalescingKey();

    public abstract String getEventName();

    public abstract void dispatch(RCTEventEmitter rctEventEmitter);
}
