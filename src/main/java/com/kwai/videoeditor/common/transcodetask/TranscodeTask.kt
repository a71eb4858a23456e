package com.kwai.videoeditor.common.transcodetask

import android.content.Context
import com.kwai.videoeditor.common.entity.BaseTransCodeInfo
import java.util.concurrent.CopyOnWriteArrayList
import unnamed.TransCodeCallback

/** One transcode job [id] making [transCodeInfo]; the listeners hear each status it reaches. */
abstract class TranscodeTask(val context: Context, val id: String, val transCodeInfo: BaseTransCodeInfo) {
    val listListListeners = CopyOnWriteArrayList<TransCodeCallback>()

    abstract fun startTransCode()

    abstract fun cancel()
}
