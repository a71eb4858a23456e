package unnamed

import android.app.Activity
import android.graphics.Point
import com.kwai.flutter.channel.proto.CropFrom
import com.kwai.videoeditor.activity.PhotoCropActivity
import com.kwai.videoeditor.mvpModel.entity.gallery.Media

/** Where a media picked on the photo pick screen goes: the crop page, or a new project in the editor. */
object PhotoPickRouter {
    const val REQUEST_CROP = 102

    @JvmStatic
    fun startCrop(disposables: CompositeDisposable, activity: Activity?, media: Media, from: CropFrom, projectSize: Point?,
                  cropInfo: Map<String, String> = HashMap()) {
        activity ?: return
        PhotoCropActivity.open(PhotoCropLauncher(activity, media.path, projectSize?.x ?: 0, projectSize?.y ?: 0, REQUEST_CROP, from), cropInfo)
    }

    @JvmStatic
    fun startEdit(activity: Activity?, media: Media) {
        activity ?: return
        ProjectEditLauncher.createProjectFromMedia(activity, listOf(media), 0, 0, "", false, null)
    }
}
