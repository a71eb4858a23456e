package unnamed;

import com.velbeno.gifshow.push.core.model.PushMessageData;

/**
 * Show types: 0 shows at once, 1 waits until the screen is unlocked, 2 waited and is still queued.
 * Any other show type cannot be shown and is dropped.
 */
public class ShowTypeHandler extends PushHandler {
    @Override
    public boolean canHandle(PushMessageData pushData) {
        return pushData.mShowType < 0 || pushData.mShowType > 2;
    }

    @Override
    public void handle(PushMessageData pushData) {
        PushStatistics.report(pushData, "unknown_show_type");
    }
}
