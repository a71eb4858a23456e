/*
 * Wraps a stored row and gives back its message data.
 */
package unnamed;

import com.velbeno.gifshow.push.core.model.PushMessageData;

/** A stored message as the puller reads it back. */
public class PushMessageEntry {
    private final PushMessage message;

    public PushMessageEntry(PushMessage message) {
        this.message = message;
    }

    public PushMessageData toMessageData() {
        PushMessageData data = message.getPushMessageData();
        // A row with no stored data still yields an object carrying at least the row's id.
        if (data == null) {
            data = new PushMessageData();
            data.mId = message.getId();
        }
        return data;
    }
}
