package unnamed

/**
 * Receives a call's answer: values through [onNext], then [onCompleted], or one [onError].
 */
interface ResponseObserver<T> {
    fun onNext(value: T?)

    fun onError(t: Throwable)

    fun onCompleted()
}
