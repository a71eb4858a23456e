/*
 * Keeps a shared, insertion-ordered list of install listeners and tells each of them, in that
 * order, the package name of a newly installed app.
 */
package unnamed

object AppInstallListeners {
    @JvmField
    val listeners: ArrayList<AppInstalledListener> = ArrayList()

    @JvmStatic
    fun notifyAppInstalled(packageNamme: String) {
        val iterator = listeners.iterator()
        while (iterator.hasNext()) {
            val listener = iterator.next()
            listener.onAppInstalled(packageNamme)
        }
    }

    @JvmStatic
    fun addAppInstalledListener(listener: AppInstalledListener) {
        // A listener already present by equals is skipped, so it is called once per notification.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    @JvmStatic
    fun removeAppInstalledListener(listener: AppInstalledListener) {
        listeners.remove(listener)
    }
}
