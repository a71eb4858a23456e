/*
 * Keeps the Application set through setApplication; getApplication returns null until that call is
 * made.
 */
package unnamed

import android.app.Application

object AppHolder {
    private var application: Application? = null

    @JvmStatic
    fun setApplication(application: Application) {
        this.application = application
    }

    @JvmStatic
    fun getApplication(): Application? = application
}
