/*
 * Runs media transcoding in a bound service for a client that talks to it through
 * TransCodeService2. The client sets a ServiceListeners, then calls transCode, which turns the
 * entity into a one-item TransCodeInfo list. On the main thread it starts a TransCodeTask whose
 * callbacks are turned back into entities for the listener. cancel disposes the scheduled start
 * and cancels the task, also on the main thread. The task, the scheduled work and the listener sit
 * in plain fields, so each new transCode replaces the ones cancel can reach.
 */
package com.kwai.videoeditor.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.kwai.videoeditor.mvpModel.entity.transcode.TransCodeInfoEntity
import com.kwai.videoeditor.transcode.TransCodeInfo
import unnamed.AppContext
import unnamed.Disposable
import unnamed.IoScheduler
import unnamed.ServiceListeners
import unnamed.TaskCallback
import unnamed.TransCodeService2
import unnamed.TransCodeServiceClient
import unnamed.TransCodeTask

class TransCodeService : Service() {

    private var transCoder: TransCodeTask? = null
    /**
     * Read each time a callback fires, so a listener set while a task runs receives its later
     * events.
     */
    private var transCodeListener: ServiceListeners? = null
    private var disposable : Disposable? = null

    override fun onBind(intent: Intent?): IBinder? {
        return binder
    }

    private val binder = object : TransCodeService2.Stub() {
        override fun transCode(ycnnPath: String, transCodeInfo: TransCodeInfoEntity) {
            this@TransCodeService.startTransCode(ycnnPath, transCodeInfo)
        }

        override fun cancel() {
            this@TransCodeService.cancelTransCode()
        }

        override fun setListener(listener: ServiceListeners?) {
            this@TransCodeService.setTransCodeListener(listener)
        }
    }

    private fun startTransCode(ycnnPath: String, entity: TransCodeInfoEntity) {
        val info = TransCodeInfo(entity.path, TransCodeServiceClient.toMediaType(entity.type), entity.timeStamp, entity.reqDuration, entity.reqWidth, entity.reqHeight,
                entity.positionX, entity.positionY, entity.scaleX, entity.scaleY, forceCheckTime = entity.forceCheckTime, maxResolution = entity.maxResolution)
        val infos = ArrayList<TransCodeInfo>()
        infos.add(info)
        Thread.sleep(10L)//延时10毫秒
        // disposable records this scheduled start so cancelTransCode can drop it if it has not run
        // yet.
        disposable = IoScheduler.mainThread().scheduleDirect {
            transCoder = TransCodeTask(ycnnPath)

            transCoder?.start(AppContext.getContext(), infos, object:TaskCallback{

                override fun onStart(taskId: Int) {
                    transCodeListener?.onStart(taskId)
                }

                override fun onSuccess(taskId: Int, path: String, newTransCodeInfo: TransCodeInfo) {
                    // Maps the result type to the codes below: picture 0, video 1 and any other
                    // type 2.
                    val typeTemp: Int = when {
                        newTransCodeInfo.type == TransCodeInfo.MediaType.PICTURE -> MEDIA_TYPE_PICTURE
                        newTransCodeInfo.type == TransCodeInfo.MediaType.VIDEO -> MEDIA_TYPE_VIDEO
                        else -> MEDIA_TYPE_GIF
                    }
                    val transCodeInfoEntity = TransCodeInfoEntity(newTransCodeInfo.path, typeTemp, newTransCodeInfo.timeStamp,
                            newTransCodeInfo.reqDuration, newTransCodeInfo.reqWidth, newTransCodeInfo.reqHeight,
                            newTransCodeInfo.positionX, newTransCodeInfo.positionY, newTransCodeInfo.scaleX,
                            newTransCodeInfo.scaleY, newTransCodeInfo.isFaceMagicEnabled, newTransCodeInfo.faceMagicIndex)
                    transCodeListener?.onSuccess(taskId, path, transCodeInfoEntity)
                }

                override fun onProgress(taskId: Int, progress: Double) {
                    transCodeListener?.onProgress(taskId, progress)
                }

                override fun onError(taskId: Int, code: Int, errorMessage: String) {

                    transCodeListener?.onError(taskId, code, errorMessage)

                }

                override fun onConfirm(taskId: Int, code: Int): Boolean {
                    // With no listener, the confirmation is answered false.
                    return transCodeListener?.onConfirm(taskId, code)?:false
                }

                override fun requestOutputPath(transCodeInfo: TransCodeInfo): String {
                    // Only two codes are used here: picture 0 and anything else 1.
                    val typeTemp: Int = if (transCodeInfo.type == TransCodeInfo.MediaType.PICTURE) MEDIA_TYPE_PICTURE else MEDIA_TYPE_VIDEO
                    val transCodeInfoEntity = TransCodeInfoEntity(transCodeInfo.path, typeTemp, transCodeInfo.timeStamp,
                            transCodeInfo.reqDuration, transCodeInfo.reqWidth, transCodeInfo.reqHeight,
                            transCodeInfo.positionX, transCodeInfo.positionY, transCodeInfo.scaleX,
                            transCodeInfo.scaleY, transCodeInfo.isFaceMagicEnabled, transCodeInfo.faceMagicIndex)
                    // With no listener, the task is given an empty string as its output path.
                    return transCodeListener?.requestOutputPath(transCodeInfoEntity)?:""
                }

            }, null)
        }
    }

    private fun cancelTransCode() {
        // There is nothing to cancel if transCode has never been called on this instance.
        if (disposable == null) {
            return
        }
        // Uses the same main-thread scheduler as the start, so the start and the cancel run on one
        // thread.
        IoScheduler.mainThread().scheduleDirect {
            disposable?.dispose()
            transCoder?.cancel()
        }
    }

    private fun setTransCodeListener(listener: ServiceListeners?) {
        transCodeListener = listener
    }

    companion object {
        /**
         * Type codes written into TransCodeInfoEntity for the listener.
         */
        private const val MEDIA_TYPE_PICTURE = 0
        private const val MEDIA_TYPE_VIDEO = 1
        private const val MEDIA_TYPE_GIF = 2
    }
}
