package unnamed;

import com.velbeno.gifshow.push.core.model.PushMessageData;

/** One step of the push processing chain: the first step that can handle a message takes it. */
public abstract class PushHandler {
    public abstract boolean canHandle(PushMessageData pushData);

    public abstract void handle(PushMessageData pushData);
}
