package unnamed

/** The passport endpoints at their default path; a config overrides [getPath] for its service. */
open class DefaultLoginApi : LoginApi() {
    override fun getPath(): String = "/pass"
}
