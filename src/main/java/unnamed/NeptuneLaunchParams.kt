package unnamed

import android.app.Activity
import com.kwai.videoeditor.neptune.Neptune
import com.kwai.videoeditor.neptune.NeptuneFlutterActivity

/** Opens a Neptune route in a NeptuneFlutterActivity started from [activity] on [backgroundColor]. */
class NeptuneLaunchParams(val activity: Activity?, val backgroundColor: Neptune.BackgroundColor) : ActivityLauncher {
    override fun launch(url: String, type: Int) {
        val context = activity ?: return
        context.startActivity(NeptuneFlutterActivity.createIntent(context, url, type, backgroundColor))
    }
}
