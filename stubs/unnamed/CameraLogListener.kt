// Stand-in for the vendor's camera SDK, which is not served: where its log lines go.
package unnamed

interface CameraLogListener {
    fun e(tag: String, message: String, throwable: Throwable?)

    fun i(tag: String, message: String)

    fun debug(tag: String, message: String)
}
