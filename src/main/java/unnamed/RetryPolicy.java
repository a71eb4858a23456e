package unnamed;

import io.reactivex.functions.Consumer;

/** Sees a passport request's final failure, after its one retry, and logs it with its sid. */
public class RetryPolicy implements Consumer<Throwable> {
    private final String sid;

    public RetryPolicy(String sid) {
        this.sid = sid;
    }

    @Override
    public void accept(Throwable throwable) {
        Logger2.error("RetryPolicy", "request for sid " + sid + " failed: " + throwable);
    }
}
