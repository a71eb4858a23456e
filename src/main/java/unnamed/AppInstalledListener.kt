package unnamed

/** Hears that an app (by package name) was installed. */
interface AppInstalledListener {
    fun onAppInstalled(packageName: String)
}
