package unnamed

/** The end of an account unbind request: [errorMsg] says why it failed. */
data class UnbindResult(val isSuccess: Boolean, val errorMsg: String?)
