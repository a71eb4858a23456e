package unnamed;

import io.reactivex.Observable;

/** Asks the ad service for a reward video. The ad SDK is not served here, so it never has an ad. */
public class RemoteDataSource implements ResultSource {
    public final AwardRequestParams params;

    public RemoteDataSource(AwardRequestParams params) {
        this.params = params;
    }

    @Override
    public Observable<ResultModel.Result> observeResult() {
        return Observable.just(ResultModel.Response.failed(1));
    }
}
