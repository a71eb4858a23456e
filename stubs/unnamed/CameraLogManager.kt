// Stand-in for the vendor's camera SDK, which is not served: holds the logger its log lines go to.
package unnamed

object CameraLogManager {
    private var logger: CameraLogListener? = null

    fun setLogger(logger: CameraLogListener) {
        this.logger = logger
    }
}
