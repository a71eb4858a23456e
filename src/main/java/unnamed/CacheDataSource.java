/*
 * Serves reward-video feeds kept in one process-wide map, keyed by page and subpage id. put stores
 * or replaces a feed. observeResult reads the map only when subscribed: a miss gives a failed
 * response, and a hit gives that response marked successful and carrying the feed. Both lock on
 * the class.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;

/** Reward videos kept from earlier fetches, by page and subpage. */
public class CacheDataSource implements ResultSource {
    private static final Map<String, AwardVideoFeed> CACHE = new HashMap<>();

    public final AwardRequestParams params;

    public CacheDataSource(AwardRequestParams params) {
        this.params = params;
    }

    public static synchronized void put(AwardRequestParams params, AwardVideoFeed feed) {
        CACHE.put(keyOf(params), feed);
    }

    private static String keyOf(AwardRequestParams params) {
        // Page 3 with subpage 12 gives the key "3_12".
        return params.mPageId + "_" + params.mSubPageId;
    }

    @Override
    public Observable<ResultModel.Result> observeResult() {
        return Observable.fromCallable(() -> {
            AwardVideoFeed feed;
            synchronized (CacheDataSource.class) {
                feed = CACHE.get(keyOf(params));
            }
            ResultModel.Response response = ResultModel.Response.failed(2);
            if (feed != null) {
                response.success = true;
                response.videoFeed = feed;
            }
            return response;
        });
    }
}
