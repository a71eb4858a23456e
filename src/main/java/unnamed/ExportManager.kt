package unnamed

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer
import com.kwai.videoeditor.service.ExportService

/**
 * Starts exports and answers the export screens' questions: whether the export was started to
 * share, how progress is shown, and about how big the video will be.
 */
object ExportManager {
    private const val BITS_PER_PIXEL_FRAME = 0.1
    private const val AUDIO_BITRATE = 192000.0
    private const val FRAME_RATE = 30
    private const val EXPORT_ACTIVITY = "com.kwai.videoeditor.activity.ExportActivity"
    const val EXTRA_EXPORT_PROJECT = "export_project"
    const val EXTRA_TAG = "export_tag"
    const val EXTRA_FROM = "export_from"
    private const val FROM_EDITOR = "EDITOR"

    private var exportForShare = false

    @JvmStatic
    fun setExportForShare(forShare: Boolean) {
        exportForShare = forShare
    }

    /** The result page tells the user to share only when the export was started to share. */
    @JvmStatic
    fun isShareAfterExportTipEnabled(): Boolean = exportForShare

    /** Progress (0..1) as the screens show it. */
    @JvmStatic
    fun adaptProgress(progress: Float): Float = progress.coerceIn(0f, 1f)

    @JvmStatic
    fun adjustProgress(progress: Float): Float = adaptProgress(progress)

    /** Bytes the export of [project] will take at its own size and 30 fps, roughly. */
    @JvmStatic
    fun estimateExportSize(project: VideoProject): Long {
        val videoBitrate = project.getWidth().toDouble() * project.getHeight() * FRAME_RATE * BITS_PER_PIXEL_FRAME
        return ((videoBitrate + AUDIO_BITRATE) * project.duration / 8).toLong()
    }

    /** Renders [project] from the editor. */
    @JvmStatic
    fun startExport(viewModel: EditorActivityViewModel?, player: VideoPlayer?, project: VideoProject) {
        player?.pause()
        val exportProject = ExportProject()
        exportProject.videoProject = project
        export(AppContext.getContext(), exportProject, FROM_EDITOR, FROM_EDITOR)
    }

    /**
     * Hands [exportProject] to ExportService, which renders it in the background, and opens the
     * export screen (ExportActivity) that follows the service's progress and shows the result.
     */
    @JvmStatic
    fun export(context: Context, exportProject: ExportProject, tag: String?, from: String) {
        ProjectIdRecorder.record(exportProject.videoProject.id)
        val bytes = exportProject.toByteArray()
        val appContext = context.applicationContext ?: context
        val serviceIntent = Intent(appContext, ExportService::class.java)
        appContext.startService(serviceIntent)
        appContext.bindService(serviceIntent, object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName, binder: IBinder) {
                IExportService.Stub.asInterface(binder)?.startExport(bytes)
                appContext.unbindService(this)
            }

            override fun onServiceDisconnected(name: ComponentName) {
            }
        }, Context.BIND_AUTO_CREATE)
        val screen = Intent()
            .setClassName(appContext.packageName, EXPORT_ACTIVITY)
            .putExtra(EXTRA_EXPORT_PROJECT, bytes)
            .putExtra(EXTRA_TAG, tag)
            .putExtra(EXTRA_FROM, from)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        appContext.startActivity(screen)
    }
}
