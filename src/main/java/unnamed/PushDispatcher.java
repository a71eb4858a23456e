/*
 * Offers one message to a list of handlers in order; the first whose canHandle returns true
 * handles it and the rest are skipped.
 */
package unnamed;

import com.velbeno.gifshow.push.core.model.PushMessageData;

import java.util.List;

/** Runs a message down the handler chain until one handler takes it. */
public class PushDispatcher {
    private final List<PushHandler> handlers;
    private final PushMessageData pushData;

    public PushDispatcher(List<PushHandler> handlers, PushMessageData pushData) {
        this.handlers = handlers;
        this.pushData = pushData;
    }

    public void dispatch() {
        for (PushHandler handler : handlers) {
            if (handler.canHandle(pushData)) {
                handler.handle(pushData);
                // If no handler accepts, the message is dropped without any report.
                return;
            }
        }
    }
}
