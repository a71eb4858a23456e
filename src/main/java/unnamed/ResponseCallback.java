package unnamed;

/** Result of one account request; a failure reaches onError unless onFailure is overridden. */
public interface ResponseCallback<T> {

    void onSuccess(T response);

    default void onError(Throwable e) {
    }

    default void onFailure(Throwable error) {
        onError(error);
    }
}
