/*
 * Starts the Flutter-based photo crop screen for a result, passing the photo path and the project
 * size as intent extras. The activity is held weakly, so the launcher does not keep it alive, and
 * launch does nothing once it is gone.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import com.kwai.flutter.channel.proto.CropFrom
import com.kwai.videoeditor.activity.PhotoCropActivity
import com.kwai.videoeditor.neptune.NeptuneFlutterActivity
import java.lang.ref.WeakReference

class PhotoCropLauncher(
    activity: Activity,
    val photoPath: String,
    val projectWidth: Int,
    val projectHeight: Int,
    private val requestCode: Int,
    val cropFrom: CropFrom
) : ActivityLauncher {
    private val activityRef: WeakReference<Activity> = WeakReference(activity)

    override fun launch(routeName: String, type: Int) {
        val activity = activityRef.get() ?: return
        val intent: Intent = NeptuneFlutterActivity.createIntent(
            activity,
            routeName,
            type,
            activityClass = PhotoCropActivity::class.java
        )
        intent.putExtra("photo_path", photoPath)
        intent.putExtra("video_project_width", projectWidth)
        intent.putExtra("video_project_height", projectHeight)
        // The result comes back to this activity's onActivityResult under requestCode.
        activity.startActivityForResult(intent, requestCode);
    }
}
