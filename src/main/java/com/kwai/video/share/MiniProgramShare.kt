/*
 * Prepares a ShareData for a mini-program share: construction resolves the video path and reads
 * the project's thumbnail, timestamp, duration and file size. After construction, share() calls
 * release() before sendEntity(null), so any earlier state is cleared before sending.
 */
package com.kwai.video.share

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.kwai.videoeditor.mvpModel.entity.activity.ShareEntity
import com.kwai.videoeditor.mvpModel.entity.cameracomplete.ShareData
import com.kwai.videoeditor.mvpModel.entity.share.ShareMiniProgramEntity
import unnamed.TimelineUtils
import java.io.File
import java.lang.ref.WeakReference

class MiniProgramShare(val shareData: ShareData?, weakActivity: WeakReference<Activity>, shareEntity: ShareEntity) {

    /**
     * Created on the first access only, bound to the main looper so posted work runs on the UI
     * thread.
     */
    private val mainHandler by lazy {
        Handler(Looper.getMainLooper())
    }

    // 分享的视频路径，优先取工程的视频路径，其次取 ShareData 的文件路径
    var path: String = ""

    init {
        shareData?.videoProject?.let {
            if (TimelineUtils.isMvProject(it)) {
                val mvAssetPath = it.getMvAsset()?.resourcePath
            }
        }
        // The chain of safe calls never throws; for example, a null shareData gives "", and a
        // ShareData with no project but filePath "/a.mp4" gives "/a.mp4".
        path = shareData?.videoProject?.exportVideoPath ?: shareData?.filePath ?: ""
        val thumbnailPath = shareData?.videoProject?.thumbnailPath
        val timestamp = shareData?.videoProject?.timestamp
        val duration = shareData?.videoProject?.duration
        // File.length() returns 0 for a missing file, so an empty or unresolved path gives 0
        // instead of an exception.
        val fileSize = File(path).length()
        val startTime = System.currentTimeMillis()
    }

    fun sendEntity(shareMiniProgramEntity: ShareMiniProgramEntity?) {
    }


    /**
     * 设置监听
     *
     * @param listener ShareListener
     */
    fun setListener(listener: WebPageShare.ShareListener) {
    }

    /**
     * start share
     */
    fun share() {
        // Release runs first so the send starts from released state.
        release()
        sendEntity(null)
    }

    /**
     * release 释放
     */
    fun release() {
    }

    fun prepare() {
    }

    companion object
}
