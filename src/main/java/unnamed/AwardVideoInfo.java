package unnamed;

import com.kwai.ad.framework.model.AdWrapper;

/** The video a reward page plays, made from a fetched feed. */
public class AwardVideoInfo {
    public final AwardVideoFeed feed;
    public boolean fromCache;

    public AwardVideoInfo(AwardVideoFeed feed) {
        this.feed = feed;
    }

    public AdWrapper getAdWrapper() {
        return feed.mAdWrapper;
    }

    public String getPackageName() {
        AdWrapper wrapper = getAdWrapper();
        return wrapper == null ? null : wrapper.getAd().mPackageName;
    }

    public long getVideoDurationMs() {
        return feed.mVideoDurationMs;
    }

    /** A feed without a play limit may be watched to its end. */
    public long getMaxPlayDurationMs() {
        return feed.mMaxPlayDurationMs > 0 ? feed.mMaxPlayDurationMs : feed.mVideoDurationMs;
    }

    /** An ad whose conversion installs an app. */
    public boolean isAppAd() {
        AdWrapper wrapper = getAdWrapper();
        return wrapper != null && wrapper.conversionType == 1;
    }

    public void markFromCache() {
        fromCache = true;
    }

    public String getVideoUrl() {
        return VideoUrlUtils.pickUrl(feed.mVideoUrls);
    }
}
