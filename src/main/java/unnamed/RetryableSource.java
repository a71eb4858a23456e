package unnamed;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;

/**
 * Runs a failed passport request once more (a new subscription makes the request again).
 */
public class RetryableSource<T> implements ObservableSource<T> {
    private final String sid;
    private final Observable<T> source;

    public RetryableSource(String sid, Observable<T> source) {
        this.sid = sid;
        this.source = source;
    }

    @Override
    public void subscribe(Observer<? super T> observer) {
        Logger2.info("RetryableSource", "retry request for sid " + sid);
        source.subscribe(observer);
    }
}
