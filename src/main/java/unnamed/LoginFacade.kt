package unnamed

/** Account requests of the web pages, answered through [KwaiLoginFacade]. */
class LoginFacade {
    /** Withdraws a pending Kwai account unbind. */
    fun cancelUnbind(observer: ResultObserver<UnbindResult>) {
        KwaiLoginFacade().cancelUnbind(object : ResultCallback<UnbindKwaiResultProto> {
            override fun onNext(value: UnbindKwaiResultProto) {
                observer.onNext(UnbindResult(value.success, value.errorMessage))
            }

            override fun onError(t: Throwable) {
                observer.onError(t)
                observer.onFinish()
            }

            override fun onCompleted() {
                observer.onFinish()
            }
        })
    }

    /** Asks for a fresh token, e.g. after a request was answered 401. */
    fun updateToken(timeout: Int, callback: ResultCallback<SnapcutTokenResultProto>?) =
        KwaiLoginFacade().updateTokenWithCallback(timeout, callback)
}
