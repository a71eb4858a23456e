package unnamed;

/**
 * Adds no members. onSubscribe is restated from StreamSubscriber with a StreamSubscription
 * argument.
 */
public interface ReactiveSubscriber<T> extends StreamSubscriber<T> {
    @Override
    void onSubscribe(StreamSubscription subscription);
}
