package unnamed

/** Result of a token refresh: whether the service token changed, and the token now held. */
interface TokenUpdateListener {
    fun onSuccess(isChange: Boolean, token: String?)

    fun onError(throwable: Throwable)
}
