/*
 * Opens a Flutter page for a video project after adding a project plugin to the engine.
 */
package unnamed

import android.app.Activity
import com.kwai.videoeditor.activity.TextVideoActivity
import com.kwai.videoeditor.neptune.Neptune
import com.kwai.videoeditor.neptune.NeptuneFlutterActivity

class NeptuneFlutterLauncher(var activity: Activity?, val videoProject: VideoProject) : ActivityLauncher {
  override fun launch(url: String, type: Int) {
    val context = activity ?: Neptune.getController()?.context
    // The activity is cleared on first use, so later launches use the controller's context, or do
    // nothing if that is null.
    activity = null
    context ?: return

    val plugin = VideoProjectPlugin(videoProject)
    plugin.setup()
    Neptune.getEngine()?.plugins?.add(plugin)

    context.startActivity(NeptuneFlutterActivity.createIntent(context, url, type, modelClass = TextVideoActivity::class.java))
    activity = null
  }
}
