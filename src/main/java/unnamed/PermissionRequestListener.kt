package unnamed

/** Hears a storage permission request; the asker reports it as onRequestStart/onGranted/onDenied. */
interface PermissionRequestListener {
    fun onPermissionRequested() {}

    fun onPermissionGranted() {}

    fun onPermissionDenied() {}

    fun onRequestStart() = onPermissionRequested()

    fun onGranted() = onPermissionGranted()

    fun onDenied() = onPermissionDenied()
}
