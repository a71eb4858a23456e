/*
 * Checks once whether the device can create an OpenGL ES 3 context and records the answer.
 * onCreate logs a check event on every run, then looks for a cached "true" or "false" in
 * preferences. Only when none is stored does it call createGles3Context, log the outcome and save
 * it. An exception logs an error event with the stack trace and saves nothing, so the probe runs
 * again on the next start.
 */
package unnamed

import android.annotation.SuppressLint
import android.app.Application
import android.opengl.EGL14
import android.opengl.EGLConfig
import android.opengl.EGLContext
import android.opengl.EGLDisplay
import android.opengl.EGLExt
import android.util.Log
import android.util.Pair

class OpenGlVersionModule(runOrder: Int) : AppModule("OpenGlSupportVersionModule", runOrder) {
    @SuppressLint("LongLogTag")
    override fun onCreate(application: Application?) {
        super.onCreate(application)
        Analytics.logEvent("es_version_check")
        try {
            val prefs =
                PreferenceStore(application?.applicationContext)
            val opengl3Support = prefs.getString("opengls_3_support", "")
            // Empty means no earlier probe has finished.
            if (opengl3Support.isEmpty()) {
                // A null context counts as unsupported; a thrown exception skips to the catch and
                // nothing is saved.
                val supported = createGles3Context() != null
                Analytics.logEvent("es_version_check_new", AnalyticsParams.build(
                    Pair.create("es_3_supported", supported.toString())
                ))
                prefs.putString("opengls_3_support", supported.toString())
            }
        } catch (e: Exception) {
            var logMessage = Log.getStackTraceString(e)
            if (logMessage == null) {
                logMessage = ""
            }
            Analytics.logEvent("es_version_check_error", AnalyticsParams.build(
                Pair.create("error_message", logMessage)
            ))
        }
    }

    @SuppressLint("LongLogTag")
    fun createGles3Context(): EGLContext? {
        // One slot, so only the first matching config is used.
        val configs = arrayOfNulls<EGLConfig>(1)
        val sharedContext: EGLContext = EGL14.EGL_NO_CONTEXT
        // Asks for 8-bit RGBA with ES 3 rendering support.
        val configAttribs = intArrayOf(
            EGL14.EGL_RED_SIZE, 8,
            EGL14.EGL_GREEN_SIZE, 8,
            EGL14.EGL_BLUE_SIZE, 8,
            EGL14.EGL_ALPHA_SIZE, 8,
            EGL14.EGL_RENDERABLE_TYPE, EGLExt.EGL_OPENGL_ES3_BIT_KHR,
            EGL14.EGL_NONE, 0,
            EGL14.EGL_NONE
        )
        val contextAttribs =
            intArrayOf(EGL14.EGL_CONTEXT_CLIENT_VERSION, 3, EGL14.EGL_NONE)
        val numConfigs = IntArray(1)
        var eglContext: EGLContext? = null
        val display: EGLDisplay = EGL14.eglGetDisplay(0)
        if (display === EGL14.EGL_NO_DISPLAY) {
            throw RuntimeException("unable to get EGL14 display")
        } else {
            val version = IntArray(2)
            // On success, version[0] receives the major and version[1] the minor EGL version.
            if (!EGL14.eglInitialize(display, version, 0, version, 1)) {
                throw RuntimeException("unable to initialize EGL14")
            } else {
                EGL14.eglChooseConfig(
                    display,
                    configAttribs,
                    0,
                    configs,
                    0,
                    configs.size,
                    numConfigs,
                    0
                )
                eglContext =
                    EGL14.eglCreateContext(display, configs[0], sharedContext, contextAttribs, 0)
                // The context counts only if EGL reports no error after creation; otherwise null
                // is returned.
                return if (EGL14.eglGetError() == EGL14.EGL_SUCCESS) eglContext else null
            }
        }
    }
}
