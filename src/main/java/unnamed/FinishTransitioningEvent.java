/*
 * Event for a view tag, dispatched to JavaScript as topFinishTransitioning with an empty payload.
 */
package unnamed;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class FinishTransitioningEvent extends BaseEvent<FinishTransitioningEvent> {
    public FinishTransitioningEvent(int viewTag) {
        super(viewTag);
    }

    @Override
    public short getCoalescingKey() {
        // Every instance shares coalescing key 0.
        return (short) 0;
    }

    @Override
    public String getEventName() {
        return "topFinishTransitioning";
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), Arguments.createMap());
    }
}
