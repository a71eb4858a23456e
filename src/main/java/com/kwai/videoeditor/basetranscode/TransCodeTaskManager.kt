package com.kwai.videoeditor.basetranscode

import android.content.Context
import com.kwai.videoeditor.cloudtask.task.CloudTransCodeTask
import com.kwai.videoeditor.common.entity.BaseTransCodeInfo
import com.kwai.videoeditor.common.entity.TransCodeStatus
import com.kwai.videoeditor.common.entity.cloud.CloudTransCodeInfo
import com.kwai.videoeditor.common.transcodetask.TranscodeTask
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import unnamed.TransCodeCallback

/**
 * Runs transcode tasks (cloud effects, renders) by id; the callbacks added before a task is submitted
 * are that task's: they hear its statuses and end with it.
 * A cloud effect info runs as a [CloudTransCodeTask]; any other info fails at once (status 5).
 */
class TransCodeTaskManager private constructor() {
    private val callbacks = CopyOnWriteArrayList<TransCodeCallback>()
    private val tasks = ConcurrentHashMap<String, TranscodeTask>()

    fun addCallback(callback: TransCodeCallback) {
        callbacks.addIfAbsent(callback)
    }

    /** Starts a task for [info] and returns its id. */
    fun submit(info: BaseTransCodeInfo, context: Context): String {
        val id = UUID.randomUUID().toString()
        val taskCallbacks = callbacks.toList().also { callbacks.removeAll(it) }
        val task = if (info is CloudTransCodeInfo) CloudTransCodeTask(context, id, info) else null
        if (task == null) {
            val failed = TransCodeStatus.Builder().setId(id).setStatus(5).setErrorMsg("no task for ${info.javaClass.simpleName}").build()
            taskCallbacks.forEach { it.onStatus(failed) }
            return id
        }
        task.listListListeners.addAll(taskCallbacks)
        tasks[id] = task
        task.startTransCode()
        return id
    }

    fun cancel(id: String) {
        tasks.remove(id)?.cancel()
    }

    companion object {
        private val instance = TransCodeTaskManager()

        @JvmStatic
        fun getInstance(): TransCodeTaskManager = instance
    }
}
