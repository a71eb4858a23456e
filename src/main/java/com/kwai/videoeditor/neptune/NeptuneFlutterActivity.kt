/*
 * Hosts one Flutter route natively. onCreate registers a PlayerController2 with Neptune under the
 * page id taken from the request-code extra. It then passes Neptune's engine to the
 * onFlutterEngineCreated hook, logs a warning, sets RESULT_CANCELED and finishes at once.
 * Finishing leads to onDestroy, whose release marks the host page released and removes it from
 * Neptune, so the registration lasts only as long as the activity. createIntent writes the extras
 * that onCreate and HostPage read.
 */
package com.kwai.videoeditor.neptune

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import io.flutter.embedding.engine.FlutterEngine
import unnamed.HostPageOwner
import unnamed.PlayerController2

/**
 * Native host of one Flutter route. The engine stand-in draws nothing, so the route cannot be shown:
 * the page answers "cancelled" and closes.
 */
open class NeptuneFlutterActivity : FragmentActivity(), HostPageOwner {
    private var hostPage: HostPage? = null

    /** This page as the host of its Flutter page: registered with Neptune under its page id while it is open. */
    private inner class HostPage(val pageId: Int) : PlayerController2 {
        /**
         * Empty string when the intent carries no URL.
         */
        override val name: String = intent.getStringExtra(EXTRA_URL).orEmpty()
        override val context: Context get() = this@NeptuneFlutterActivity
        /**
         * Goes from SHOWN to PAUSED on pause and to RELEASED on release; close only finishes the
         * activity and leaves release to onDestroy.
         */
        override var status: Int = STATUS_SHOWN

        override fun pause() {
            status = STATUS_PAUSED
        }

        override fun close() {
            finish()
        }

        override fun release() {
            status = STATUS_RELEASED
            Neptune.removeHostPage(pageId)
        }
    }

    override fun getHostPage(): PlayerController2? = hostPage

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The page id is the request code, or 0 when the extra is missing; Neptune keeps one page
        // per id in a map, so a later page with the same id replaces the earlier entry.
        hostPage = HostPage(intent.getIntExtra(EXTRA_REQUEST_CODE, 0)).also { Neptune.addHostPage(it.pageId, it) }
        // Subclasses receive the engine through the hook before the page finishes; the hook is
        // skipped when Neptune has no engine.
        Neptune.flutterEngine?.let { onFlutterEngineCreated(it) }
        Neptune.logger.w(TAG, "no Flutter view to draw ${intent.getStringExtra(EXTRA_URL)}")
        // The result is set before finish so the caller receives RESULT_CANCELED.
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    override fun onDestroy() {
        // Unregisters the host page from Neptune; hostPage is null only if onCreate never reached
        // its assignment.
        hostPage?.release()
        super.onDestroy()
    }

    /** Called once an engine runs this page, for the page's plugins. */
    open fun onFlutterEngineCreated(flutterEngine: FlutterEngine) {
    }

    companion object {
        private const val TAG = "NeptuneFlutterActivity"
        const val STATUS_SHOWN = 0
        const val STATUS_PAUSED = 1
        const val STATUS_RELEASED = 2
        const val EXTRA_URL = "neptune_url"
        const val EXTRA_REQUEST_CODE = "neptune_request_code"
        const val EXTRA_BACKGROUND = "neptune_background"
        const val EXTRA_HOST_PAGE = "neptune_host_page"
        const val EXTRA_MODEL_CLASS = "neptune_model_class"

        /**
         * JvmOverloads gives Java callers overloads that omit the trailing default arguments.
         */
        @JvmStatic
        @JvmOverloads
        fun createIntent(
            context: Context,
            url: String,
            requestCode: Int,
            backgroundColor: Neptune.BackgroundColor = Neptune.BackgroundColor.Black,
            hostPageClass: Class<*>? = null,
            activityClass: Class<out Activity> = NeptuneFlutterActivity::class.java,
            modelClass: Class<*>? = null
        ): Intent {
            // activityClass lets a subclass of this page be the target.
            val intent = Intent(context, activityClass)
            intent.putExtra(EXTRA_URL, url)
            intent.putExtra(EXTRA_REQUEST_CODE, requestCode)
            // Only the simple class name is stored, for example Black.
            intent.putExtra(EXTRA_BACKGROUND, backgroundColor.javaClass.simpleName)
            // Classes travel as fully qualified names; a null class adds no extra.
            hostPageClass?.let { intent.putExtra(EXTRA_HOST_PAGE, it.name) }
            modelClass?.let { intent.putExtra(EXTRA_MODEL_CLASS, it.name) }
            // Starting an activity from a non-Activity context, such as the application, requires
            // FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            return intent
        }
    }
}
