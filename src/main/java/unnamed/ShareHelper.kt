/*
 * Sends shares to other apps through Android's share sheet. Files go to ShareNativeHelper; titles,
 * text and links go as one plain-text ACTION_SEND intent wrapped in a chooser. Instances share a
 * ShareEntity from an Activity. The static helpers work from the application context or a given
 * context. Because the application context is not an activity, they add FLAG_ACTIVITY_NEW_TASK to
 * the chooser. shareProject writes the project file on the io scheduler and starts the chooser
 * back on the main thread.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.kwai.video.share.MobShareEntity
import com.kwai.video.share.ShareNativeHelper
import com.kwai.videoeditor.base.flavorinterface.ShareType
import com.kwai.videoeditor.mvpModel.entity.activity.ShareEntity
import com.kwai.videoeditor.mvpModel.entity.share.EntityPlatformShare
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File

/**
 * Shares through the system: files as a stream, links and text as plain text, with a chooser.
 */
class ShareHelper(private val activity: Activity, private val listener: Any?) {

    fun share(entity: ShareEntity, data: Any?) {
        // An entity without platform info shares nothing.
        val share: EntityPlatformShare = entity.sharePlatformInfo ?: return
        // Paths that no longer exist on disk are dropped, so a list of only missing files falls
        // through to the text share.
        val files = share.targetFileList?.filter { File(it).exists() }.orEmpty()
        val intent = Intent(Intent.ACTION_SEND)
        if (files.isNotEmpty()) {
            // Only the first existing file is shared, even when several remain.
            val file = File(files[0])
            // The file is sent as an image only when the share's type equals IMAGE's ordinal; any
            // other type goes as a video.
            val type = if (share.type == com.kwai.videoeditor.base.flavorinterface.ShareType.IMAGE.ordinal) ShareType.IMAGE else ShareType.VIDEO
            ShareNativeHelper.shareFiles(activity, listOf(file.path), type, ShareNativeHelper.Platform.OTHER)
            return
        } else {
            // Title, content and link are each put on their own line, and null parts are skipped.
            // For example, title "A" and link "u" give "A\nu".
            val text = listOfNotNull(share.shareTitle, share.shareContent, share.shareUrl).joinToString("\n")
            // When all three parts are null, no chooser is opened.
            if (text.isEmpty()) return
            intent.type = "text/plain"
            intent.putExtra(Intent.EXTRA_TEXT, text)
            share.shareTitle?.let { intent.putExtra(Intent.EXTRA_SUBJECT, it) }
        }
        // The chooser's heading is the share title, or empty when there is none.
        activity.startActivity(Intent.createChooser(intent, share.shareTitle ?: ""))
    }

    companion object {
        /**
         * Sends what a page asked to share through the system: its video or image file when it
         * names one, else its title, text and link. [onDone] runs afterwards either way.
         */
        @JvmStatic
        fun handleShareResult(entity: MobShareEntity, onDone: Runnable) {
            val context = AppContext.getContext()
            val filePath = entity.filePath
            val imagePath = entity.imagePath
            // A video path wins over an image path when the entity has both.
            if (filePath != null) {
                ShareNativeHelper.shareFiles(context, listOf(filePath), ShareType.VIDEO, ShareNativeHelper.Platform.OTHER)
            } else if (imagePath != null) {
                ShareNativeHelper.shareFiles(context, listOf(imagePath), ShareType.IMAGE, ShareNativeHelper.Platform.OTHER)
            } else {
                val text = listOfNotNull(entity.title, entity.text, entity.url).joinToString("\n")
                if (text.isNotEmpty()) {
                    val intent = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
                    // The application context is not an activity, so Android needs
                    // FLAG_ACTIVITY_NEW_TASK to start the chooser from it.
                    context.startActivity(Intent.createChooser(intent, entity.title ?: "").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                }
            }
            // This runs as soon as the share is started, not when the user finishes. It also runs
            // when nothing was shared.
            onDone.run()
        }

        /**
         * Sends plain text through the system share sheet.
         */
        @JvmStatic
        fun shareText(activity: Activity?, text: String?) {
            // A null activity or an empty text returns without showing anything.
            if (activity == null || text.isNullOrEmpty()) return
            val intent = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
            activity.startActivity(Intent.createChooser(intent, ""))
        }

        /**
         * Writes the project's protobuf to the app's files folder and offers the file through the
         * system share sheet. The write runs off the main thread and is disposed with [disposables].
         */
        @JvmStatic
        fun shareProject(context: Context, project: VideoProject?, listener: Any?, disposables: CompositeDisposable) {
            if (project == null) return
            disposables.add(Observable.fromCallable {
                // When there is no external files folder, the file goes to the internal files
                // folder instead. The file name comes from the project id, so a later share of the
                // same project overwrites it.
                val file = File(context.getExternalFilesDir(null) ?: context.filesDir, "project_${project.id}.pb")
                file.writeBytes(ProtoWriter.encode(project.toProtoBuffer()))
                file
            }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ file ->
                    val intent = Intent(Intent.ACTION_SEND).setType("application/octet-stream")
                        .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    // This runs on the main thread after the write has succeeded. A failed write
                    // only logs.
                    context.startActivity(Intent.createChooser(intent, file.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                }, { Logger2.error("ShareHelper", "shareProject failed", it) }))
        }
    }
}
