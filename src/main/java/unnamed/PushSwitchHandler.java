package unnamed;

import com.velbeno.gifshow.push.core.model.PushMessageData;

/** Drops messages while the user has notifications turned off. */
public class PushSwitchHandler extends PushHandler {
    @Override
    public boolean canHandle(PushMessageData pushData) {
        return !PushSwitches.isEnabled();
    }

    @Override
    public void handle(PushMessageData pushData) {
        PushStatistics.report(pushData, "switch_off");
    }
}
