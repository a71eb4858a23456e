/*
 * Sources are kept in a public list in the order they were added. load subscribes to each source's
 * observable in turn through concat and keeps only successful Response results.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

/** Loads a reward video feed from its sources in the order they were added; the first success wins. */
public class ResultModel {
    /** One source's answer. */
    public static class Result {
        public boolean success;
        /** 1 remote, 2 cache. */
        public int sourceType;
    }

    public static class Response extends Result {
        public AwardVideoFeed videoFeed;

        /**
         * success stays false and videoFeed stays null; only the source type is set.
         */
        public static Response failed(int sourceType) {
            Response response = new Response();
            response.sourceType = sourceType;
            return response;
        }
    }

    public final List<ResultSource> sources = new ArrayList<>();

    public void addSource(ResultSource source) {
        sources.add(source);
    }

    public Observable<Response> load() {
        List<Observable<Result>> results = new ArrayList<>();
        for (ResultSource source : sources) {
            results.add(source.observeResult());
        }
        // first ends the concat as soon as one result passes, so later sources are not subscribed.
        // If none passes, a failed Response with sourceType 0 is emitted instead of an error.
        return Observable.concat(results)
                .filter(result -> result instanceof Response && result.success)
                .map(result -> (Response) result)
                .first(Response.failed(0))
                .toObservable();
    }
}
