package com.kwai.videoeditor.neptune

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import io.flutter.embedding.engine.FlutterEngine

/**
 * Native host of one Flutter route. The engine stand-in draws nothing, so the route cannot be shown:
 * the page answers "cancelled" and closes.
 */
open class NeptuneFlutterActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Neptune.flutterEngine?.let { onFlutterEngineCreated(it) }
        Neptune.logger.w(TAG, "no Flutter view to draw ${intent.getStringExtra(EXTRA_URL)}")
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    /** Called once an engine runs this page, for the page's plugins. */
    open fun onFlutterEngineCreated(flutterEngine: FlutterEngine) {
    }

    companion object {
        private const val TAG = "NeptuneFlutterActivity"
        const val EXTRA_URL = "neptune_url"
        const val EXTRA_REQUEST_CODE = "neptune_request_code"
        const val EXTRA_BACKGROUND = "neptune_background"
        const val EXTRA_HOST_PAGE = "neptune_host_page"
        const val EXTRA_MODEL_CLASS = "neptune_model_class"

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
            val intent = Intent(context, activityClass)
            intent.putExtra(EXTRA_URL, url)
            intent.putExtra(EXTRA_REQUEST_CODE, requestCode)
            intent.putExtra(EXTRA_BACKGROUND, backgroundColor.javaClass.simpleName)
            hostPageClass?.let { intent.putExtra(EXTRA_HOST_PAGE, it.name) }
            modelClass?.let { intent.putExtra(EXTRA_MODEL_CLASS, it.name) }
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            return intent
        }
    }
}
