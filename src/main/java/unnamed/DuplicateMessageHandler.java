/*
 * Claims push messages whose id was seen before and reports them as duplicates. canHandle both
 * checks the id and records it, so calling it twice for one message claims that message the second
 * time.
 */
package unnamed;

import com.velbeno.gifshow.push.core.model.PushMessageData;

import java.util.ArrayList;
import java.util.List;

/** Drops a message whose id was already handled; the last MAX_IDS ids are remembered. */
public class DuplicateMessageHandler extends PushHandler {
    public static final int MAX_IDS = 100;

    @Override
    public boolean canHandle(PushMessageData pushData) {
        List<String> ids = PushPreferences.getInstance().getUniqueIds();
        List<String> kept = ids == null ? new ArrayList<>() : new ArrayList<>(ids);
        if (pushData.mId != null && kept.contains(pushData.mId)) {
            return true;
        }
        kept.add(pushData.mId);
        // The oldest ids are dropped first: with 100 stored and a new one added, index 0 goes,
        // leaving 100.
        while (kept.size() > MAX_IDS) {
            kept.remove(0);
        }
        PushPreferences.getInstance().setUniqueIds(kept);
        return false;
    }

    @Override
    public void handle(PushMessageData pushData) {
        PushStatistics.report(pushData, "duplicate");
    }
}
