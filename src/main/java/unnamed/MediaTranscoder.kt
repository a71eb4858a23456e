/*
 * Decodes a list of media one at a time, sending each item either straight to the caller's
 * callback or through a transcode job that shows a cancelable progress overlay over the activity.
 * decodeMedias walks the list on an io thread and takes a one-permit semaphore before each item.
 * Task callbacks give the permit back, so each item waits for the previous one to finish. Items
 * that need transcoding are handed to the main thread, which builds the overlay and calls
 * transcodeMedia; that either runs a local task or binds a service whose callbacks feed the same
 * listener. release3 ends a run and tears down the job and the overlay.
 */
package unnamed

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import com.kwai.videoeditor.mvpModel.entity.gallery.Media
import com.kwai.videoeditor.mvpModel.entity.transcode.TransCodeInfoEntity
import com.kwai.videoeditor.service.TransCodeService
import com.kwai.videoeditor.transcode.TransCodeInfo
import com.kwai.videoeditor.widget.DonutProgress
import com.zone.max.R

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.Semaphore
import java.util.concurrent.atomic.AtomicBoolean

/**
 * When duration is not null, transcodeMedia uses it in place of each media's own length.
 * serviceMode chooses the bound service over the in-process task. maxResolution is passed into
 * every request built here.
 */
abstract class MediaTranscoder(
    val activity: Activity,
    val listener: TranscodeCallback,
    var duration: Double?,
    private val serviceMode: Boolean,
    private val maxResolution: Int
) {

    companion object

    /**
     * Recreated on each transcodeMedia call but only run or cancelled when serviceMode is false.
     */
    private var transCoder: TransCodeTask? = null
    /**
     * Set when the service connects and cleared on disconnect or in release3; calls through it are
     * skipped while it is null.
     */
    private var service: TransCodeService2? = null
    private var serviceConnection: ServiceConnection? = null

    private var progress: DonutProgress? = null
    private var container: ViewGroup? = null
    private var progressContainer: ViewGroup? = null
    private var cancelView: View? = null
    /**
     * Position of the media being processed, written by the decode loop and reported to the
     * listener in place of the task id.
     */
    private var index = 0
    /**
     * Compared with index to spot the last media, whose completion ends the whole run.
     */
    private var totalCount = 0

    private val disposables = CompositeDisposable()
    /**
     * Has one permit: the decode loop takes it before each media, and task callbacks or release3
     * give it back.
     */
    private val semaphore = Semaphore(1)

    /**
     * True while a decodeMedias run is active; release3 clears it so the decode loop stops at its
     * next acquire.
     */
    private val decoding = AtomicBoolean(false)

    /**
     * Only the first info is sent. The job starts once the connection delivers the binder, and
     * serviceListener is registered before startTransCode is called.
     */
    private fun bindTranscodeService(infos: List<TransCodeInfo>) {
        val intent = Intent()
        intent.setClass(activity, TransCodeService::class.java)
        // the previous media's binding is done with; unbind it before its connection is replaced
        serviceConnection?.let { activity.unbindService(it) }
        serviceConnection = object : ServiceConnection {
            override fun onServiceDisconnected(name: ComponentName) {
                service = null
            }

            override fun onServiceConnected(name: ComponentName, binder: IBinder) {
                service = TransCodeService2.Stub.asInterface(binder)
                val entity = infoToEntity(infos.first())
                service?.setTransCodeListener(serviceListener)
                service?.startTransCode(EditorResManager.getYlabDirPath(), entity)
            }

        }
        activity.bindService(
            intent,
            serviceConnection!!,
            Context.BIND_AUTO_CREATE
        )
    }

    //====================编解码====================//

    fun transcodeMedia(media: Media) {
        // Builds the request and starts the job on an io thread. Any thrown error is reported with
        // code 175 and ends the run through release3.
        disposables.add(Observable.fromCallable {
            transCoder = TransCodeTask(EditorResManager.getYlabDirPath())
            // The requested duration falls back to media.duration divided by 1000 when the
            // constructor's duration is null.
            val info = TransCodeInfo(
                media.path,
                indexToMediaType(media.type), 0.0, duration ?: (media.duration / 1000).toDouble(),
                maxResolution = maxResolution
            )
            scaleInfo(info, media)
            val infos = arrayListOf(info)
            if (serviceMode) {
                bindTranscodeService(infos)
            } else {
                startTask(infos)
            }
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(NoOpConsumer, Consumer<Throwable> {
                ErrorReporter.SchedulerFactory.report("", 175, it)
                it.printStackTrace()
                release3()
            }))
    }

    //转码任务
    private val reporter = TransCodeReporter()
    private fun startTask(infos: List<TransCodeInfo>) {
        transCoder?.execute(activity, infos, taskListener, reporter)
    }

    //服务回调
    private val serviceListener = object : TransCodeListener.Stub() {
        // Service callbacks are passed on to taskListener, so both modes share one completion
        // path.
        override fun onProgress(id: Int, progress: Double) {
            taskListener.onProgress(id, progress)
        }

        // Entities coming from the service are turned back into TransCodeInfo; a null entity, path
        // or message here throws NullPointerException.
        override fun cropSticker(entity: TransCodeInfoEntity?): String {
            val src = entityToInfo(entity!!)
            val dir = EditorResManager.getResourceStickerCrop()
            return ResourceStickerCropper.crop(src, dir)
        }


        override fun onError(id: Int, type: Int, message: String?) {
            taskListener.onError(id, type, message!!)
        }

        override fun onTaskDone(id: Int) {
            taskListener.onTaskDone(id)
        }

        override fun onSuccess(id: Int, path: String?, info: TransCodeInfoEntity?) {
            taskListener.onSuccess(id, path!!, entityToInfo(info!!))
        }

        override fun isSupported(width: Int, height: Int): Boolean {
            return ExportSettingsStore.isSupported(width, height)
        }
    }

    private val taskListener = object : TaskCallback {
        override fun onProgress(id: Int, progress: Double) {
            // Runs through the container's post. Before the first overlay exists, container is
            // null and progress updates are dropped.
            container?.post {
                // The overlay is added invisible and only appears with the first progress report.
                if (progressContainer?.visibility == View.INVISIBLE) {
                    progressContainer?.visibility = View.VISIBLE
                }
                // Progress is scaled by 100, so a report of 0.42 shows as 42.
                this@MediaTranscoder.progress?.progress = progress.toFloat() * 100
            }
        }

        override fun cropSticker(src: TransCodeInfo): String {
            val dir = EditorResManager.getResourceStickerCrop()
            return ResourceStickerCropper.crop(src, dir)
        }


        override fun onTaskDone(id: Int) {
            // On the last media of an active run, the whole run is released; otherwise the permit
            // is returned so the loop can take the next media.
            if (index == totalCount - 1 && decoding.get()) release3() else semaphore.release()
        }

        override fun onSuccess(id: Int, path: String, info: TransCodeInfo) {
            // Reported under index, the loop position, not the task id.
            listener.onSuccess(index, path, info)
            if (index == totalCount - 1 && decoding.get()) release3() else semaphore.release()
        }

        override fun onError(id: Int, type: Int, message: String) {
            // An error ends an active run before the caller is told, so the remaining media are
            // not processed.
            if (decoding.get()) release3()
            listener.onError(index, type, message)
        }

        override fun isSupported(width: Int, height: Int): Boolean {
            return ExportSettingsStore.isSupported(width, height)
        }
    }


    //====================数据解码====================//

    //数据解码
    fun decodeMedias(medias: List<Media>) {
        // An empty list starts nothing and touches no state.
        if (medias.isEmpty()) {
            return
        }
        // Only one run at a time; a second call while decoding throws.
        if (decoding.get()) {
            throw IllegalStateException("already decoding")
        }
        totalCount = medias.size
        disposables.add(Observable.create<Media> {
            decoding.set(true)
            // The pass after the last media blocks on the semaphore until the last task has finished
            for (index in 0..medias.size) {
                // Blocks until the previous media's callback returns the permit; the first pass
                // gets it at once.
                semaphore.acquire()
                // release3 clears decoding and returns the permit, so a waiting loop wakes here
                // and exits.
                if (!decoding.get()) {
                    return@create
                }

                this.index = index
                val media = medias[index]
                val type = indexToMediaType(media.type)

                // Pass-through media report success synchronously, which returns the permit and
                // lets the next pass start at once.
                if (canUseSource(media)) {
                    taskListener.onSuccess(
                        index,
                        media.path,
                        TransCodeInfo(media.path, type, 0.0, (media.duration / 1000).toDouble())
                    )
                } else {
                    // Normalized before the resolution check, which reads the media's fields.
                    MediaFileUtils.normalizeMedia(media)
                    if (!MediaFileUtils.isSupportedResolution(media)) {
                        ToastUtils.show(
                            activity,
                            activity.getString(R.string.not_support_resolution)
                        )
                        // Error 110 goes through taskListener, which ends the run.
                        taskListener.onError(
                            index,
                            110,
                            activity.getString(R.string.flutter_mv_not_support_hd_video)
                        )
                    } else {
                        val path = medias[index].path
                        if (!needsTranscode(media)) {
                            taskListener.onSuccess(
                                index,
                                path,
                                TransCodeInfo(
                                    path,
                                    type,
                                    0.0,
                                    (media.duration / 1000).toDouble()
                                )
                            )
                        } else {
                            // Only media that need transcoding reach the main thread; the loop
                            // then waits on the permit until that job reports back.
                            it.onNext(media)
                        }
                    }
                }
            }
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<Media> {
                val viewLayout =
                    LayoutInflater.from(activity).inflate(R.layout.camera_complete_progress, null)
                // Removes the previous media's overlay, if any, before the new one takes its
                // place.
                container?.removeView(progressContainer)
                progressContainer = viewLayout as ViewGroup

                this.progress = progressContainer?.findViewById(R.id.progress)
                progress?.setProgress(0f)

                this.cancelView = progressContainer?.findViewById(R.id.progress_cancel)
                val transcodingTextView =
                    progressContainer?.findViewById<View>(R.id.progress_tips) as TextView
                transcodingTextView.text = activity.getString(R.string.transcode_in_progress)

                this.cancelView?.setOnClickListener {
                    release3()
                }
                // The overlay is added to the window's decor view, so it covers the whole screen.
                container = activity.window.decorView as ViewGroup
                val params =
                    FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
                params.gravity = Gravity.CENTER
                progressContainer?.layoutParams = params

                container?.addView(progressContainer)
                progressContainer?.visibility = View.INVISIBLE
                transcodeMedia(it)
            }, Consumer<Throwable> {
                // Reported with code 134, then the run is released.
                ErrorReporter.SchedulerFactory.report("", 134, it)
                release3()
                it.printStackTrace()
            }))
    }

    //释放
    fun release3() {
        // Sets decoding to false only if it was true.
        decoding.compareAndSet(true, false)
        // Wakes a decode loop that is blocked in acquire.
        semaphore.release()
        if (serviceMode) {
            // In service mode the job is cancelled and the binding is dropped, so a later
            // transcodeMedia binds afresh.
            service?.cancelTransCode()
            serviceConnection?.let {
                activity.unbindService(it)
            }
            service = null
            serviceConnection = null
        } else {
            transCoder?.cancel()
        }
        // Removal is posted to the container; nothing happens if no overlay was ever shown.
        container?.post {
            container?.removeView(progressContainer)
        }
    }


    /**
     * Picture is 0, video is 1 and any other type is 2. indexToMediaType reverses this and reads
     * any index other than 0 or 1 as audio.
     */
    fun mediaTypeToIndex(type: TransCodeInfo.MediaType) = when (type) {
        TransCodeInfo.MediaType.PICTURE -> 0
        TransCodeInfo.MediaType.VIDEO -> 1
        else -> 2
    }

    fun indexToMediaType(index: Int) = when (index) {
        0 -> TransCodeInfo.MediaType.PICTURE
        1 -> TransCodeInfo.MediaType.VIDEO
        else -> TransCodeInfo.MediaType.AUDIO
    }

    /**
     * Checked after canUseSource and the resolution check; false sends the media's own path
     * straight to success.
     */
    abstract fun needsTranscode(media: Media): Boolean
    /**
     * The factor that scaleInfo applies to the source size and the scale percentages.
     */
    abstract fun getScale(media: Media): Double

    /**
     * Copies the face-magic fields but not maxResolution or forceCheckTime.
     */
    fun infoToEntity(info: TransCodeInfo): TransCodeInfoEntity {
        return TransCodeInfoEntity(
            info.path,
            mediaTypeToIndex(info.type),
            info.timeStamp,
            info.reqDuration,
            info.reqWidth,
            info.reqHeight,
            info.positionX,
            info.positionY,
            info.scaleX,
            info.scaleY,
            info.isFaceMagicEnabled,
            info.faceMagicIndex
        )
    }

    /**
     * Checked first for each media; true reports the original path without normalizing it or
     * checking its resolution.
     */
    abstract fun canUseSource(media: Media): Boolean

    /**
     * Reads maxResolution and forceCheckTime from the entity; the face-magic fields are not
     * carried over.
     */
    fun entityToInfo(info: TransCodeInfoEntity): TransCodeInfo {
        return TransCodeInfo(
            info.path,
            indexToMediaType(info.type),
            info.timeStamp,
            info.reqDuration,
            info.reqWidth,
            info.reqHeight,
            info.positionX,
            info.positionY,
            info.scaleX,
            info.scaleY,
            maxResolution = info.maxResolution,
            forceCheckTime = info.forceCheckTime
        )
    }

    /**
     * scaleX and scaleY are percentages. For example, scale 0.5 on 1920x1081 gives 50.0 and a
     * request of 960x540, because toInt truncates 540.5.
     */
    private fun scaleInfo(info: TransCodeInfo, media: Media) {
        val scale = getScale(media)
        info.scaleX = 100.0 * scale
        info.scaleY = 100.0 * scale
        info.reqHeight = (media.height * scale).toInt()
        info.reqWidth = (media.width * scale).toInt()
    }

    /**
     * index is the media's position in the list passed to decodeMedias.
     */
    interface TranscodeCallback {
        fun onSuccess(index: Int, path: String, trans: TransCodeInfo)
        fun onError(index: Int, errorType: Int, message: String)
    }

}
