package unnamed

/** Posted on the event bus when a login ends; [action] is e.g. "action_login_success". */
class LoginEvent(val action: String, val data: LoginData? = null) {
    class LoginData(val userId: String, val loginType: String)
}
