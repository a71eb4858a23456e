package unnamed

import java.util.concurrent.TimeUnit

/** How long the app has been installed, sent with every API request. */
object InstallTimeUtil {

    /** Whole days since the app was first installed; 0 when the package manager does not know. */
    fun getInstallAge(): Long {
        val context = AppContext.getContext()
        val installed = try {
            context.packageManager.getPackageInfo(context.packageName, 0).firstInstallTime
        } catch (e: Exception) {
            return 0
        }
        if (installed <= 0) return 0
        return TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - installed).coerceAtLeast(0)
    }
}
