package unnamed

/** Hears one account request: a result or an error, then the end. */
abstract class ResultObserver<T> {
    abstract fun onNext(unbindResult: T?)

    abstract fun onError(e: Throwable?)

    abstract fun onFinish()
}
