package unnamed;

import com.velbeno.gifshow.push.core.model.PushMessageData;

/** Hears each push message before it is shown. */
public class PushListener {
    public void onPush(String provider, PushMessageData data) {
        PushSequenceLogger.log("push_receive_" + provider);
    }
}
