package unnamed;

import com.kwai.ad.framework.model.AdWrapper;

import java.util.ArrayList;
import java.util.List;

/** One reward video ad as a data source returns it. */
public class AwardVideoFeed {
    public List<String> mVideoUrls = new ArrayList<>();
    public long mVideoDurationMs;
    public long mMaxPlayDurationMs;
    public AdWrapper mAdWrapper;
}
