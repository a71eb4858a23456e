package unnamed;

/** Answer of one ApiClient request. */
public interface NetworkCallback<T> {
    void onError(Throwable e);

    void onSuccess(T t);
}
