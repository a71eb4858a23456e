package unnamed;

/**
 * Receives one answer of a login call: values through onNext, then onCompleted, or onError.
 * Callers that name the end onComplete get it through onCompleted.
 */
public interface ResultCallback<T> {

    void onNext(T value);

    void onError(Throwable t);

    default void onCompleted() {
        onComplete();
    }

    default void onComplete() {
    }
}
