/*
 * Keeps a persisted record of export tasks that have been recorded and not yet cleared, so that a
 * later call can report each one with the event name export_task_killed. Three lists under
 * separate keys are kept in step by position: task ids, video types and progress messages.
 * recordKilledTask adds or removes an entry. updateKilledTaskProgress refreshes or drops that
 * entry's message while the export runs. reportKilledExportTasks first migrates any lists from the
 * old store, then sends one event per stored id and empties all three lists.
 */
package com.kwai.videoeditor.utils.report

import android.os.SystemClock
import com.kwai.videoeditor.report.EditorReportUtils
import com.kwai.videoeditor.service.projectType
import com.velbeno.utility.TextUtils
import unnamed.AppContext
import unnamed.Analytics
import unnamed.ExportHelper
import unnamed.ExportProject
import unnamed.ExportReportUtil
import unnamed.ExportTaskMsg
import unnamed.PreferenceStore
import unnamed.ProjectTypeParam

object ExportErrorTaskUtil {
    private const val KEY_LAST_KILLED_EXPORT_TASK = "last_killed_export_task"
    private const val KEY_LAST_KILLED_EXPORT_TASK_VIDEO_TYPE = "last_killed_export_task_video_type"
    private const val KEY_LAST_KILLED_EXPORT_TASK_MSG = "last_killed_export_task_msg"

    /**
     * Read only by updateKilledTaskProgress, which stores it as the string "true" or "false" in
     * each message it updates.
     */
    private var isAtBackground: Boolean = false
    /**
     * Lists in this default store are read only by cleanUpKilledTasks; every other read and write
     * uses the store named export_error_sp.
     */
    private val preferenceOld: PreferenceStore by lazy {
        PreferenceStore(AppContext.getContext())
    }
    private val preferenceNew: PreferenceStore by lazy {
        PreferenceStore(AppContext.getContext(), "export_error_sp")
    }

    fun markAppBackground() {
        isAtBackground = true
    }

    fun markAppForeground() {
        isAtBackground = false
    }

    // Moves the records kept in the old preference file into the new one
    private fun cleanUpKilledTasks() {
        val lastKilledTasks = preferenceOld.getList(KEY_LAST_KILLED_EXPORT_TASK, String::class.java)

        if (lastKilledTasks == null || lastKilledTasks.isEmpty()) {
            return
        }

        val videoTypeList = preferenceOld.getList(KEY_LAST_KILLED_EXPORT_TASK_VIDEO_TYPE, String::class.java)
        val exportTaskMsgList = preferenceOld.getList(KEY_LAST_KILLED_EXPORT_TASK_MSG, ExportTaskMsg::class.java)
        // The old store's lists are emptied only after they have been written to the new store, so
        // a second call finds them empty and returns at the guard above.
        preferenceNew.put(KEY_LAST_KILLED_EXPORT_TASK, lastKilledTasks)
        preferenceNew.put(KEY_LAST_KILLED_EXPORT_TASK_VIDEO_TYPE, videoTypeList)
        preferenceNew.put(KEY_LAST_KILLED_EXPORT_TASK_MSG, exportTaskMsgList)

        if (exportTaskMsgList?.isEmpty() == false) {
            exportTaskMsgList.clear()
            preferenceOld.put(KEY_LAST_KILLED_EXPORT_TASK_MSG, exportTaskMsgList)
        }

        if (!lastKilledTasks.isEmpty()) {
            lastKilledTasks.clear()
            preferenceOld.put(KEY_LAST_KILLED_EXPORT_TASK, lastKilledTasks)
        }

        if (videoTypeList?.isEmpty() == false) {
            videoTypeList.clear()
            preferenceOld.put(KEY_LAST_KILLED_EXPORT_TASK_VIDEO_TYPE, videoTypeList)
        }
    }

    fun reportKilledExportTasks(exportHelper: ExportHelper?) {
        cleanUpKilledTasks()
        // These are read after the migration, so entries moved from the old store are reported in
        // this same call.
        val lastKilledTasks =
            preferenceNew.getList(KEY_LAST_KILLED_EXPORT_TASK, String::class.java)
        val videoTypeList =
            preferenceNew.getList(KEY_LAST_KILLED_EXPORT_TASK_VIDEO_TYPE, String::class.java)
        val msgList = preferenceNew.getList(KEY_LAST_KILLED_EXPORT_TASK_MSG, ExportTaskMsg::class.java)

        if (lastKilledTasks == null || lastKilledTasks.isEmpty()) {
            return
        }

        // Entries are paired by position: the i-th id takes the i-th video type and message when
        // those lists are long enough, and otherwise that attribute is left out. With ids [a, b]
        // and only one stored video type, b is reported without video_type.
        lastKilledTasks.forEachIndexed { index, taskId ->
            var videoType: String? = null
            var msg: ExportTaskMsg? = null
            if (videoTypeList != null && videoTypeList.isNotEmpty() && index < videoTypeList.size) {
                videoType = ExportReportUtil.getReportVideoType(videoTypeList[index])
            }

            if (msgList != null && msgList.isNotEmpty() && index < msgList.size) {
                msg = msgList[index]
            }

            val attributes = ExportReportUtil.buildReportParams(
                null,
                null,
                null,
                "export_task_killed"
            )

            // videoType is non-null here because the empty check also rejects null.
            if (!TextUtils.isEmpty(videoType)) {
                attributes["video_type"] = videoType!!
            }
            // Each entry is reported under its own stored task id.
            val projectId = taskId
            attributes["id"] = projectId
            attributes["edit_time_cost"] = EditorReportUtils.getEditorTime(projectId.toString())
            msg?.let {
                attributes["progress"] = it.progress.toString()
                attributes["export_time_cost"] = it.exportTimeCost.toString()
                attributes["duration"] = it.duration.toString()
                attributes["at_background"] = it.atBackground
            }
            Analytics.logEvent("video_export_error", attributes, true)
        }
        // All three lists are emptied and written back after the loop, so each stored task is
        // reported once; a list that came back null is left as it is.
        if (videoTypeList != null) {
            videoTypeList.clear()
            preferenceNew.put(KEY_LAST_KILLED_EXPORT_TASK_VIDEO_TYPE, videoTypeList)
        }
        if (msgList != null) {
            msgList.clear()
            preferenceNew.put(KEY_LAST_KILLED_EXPORT_TASK_MSG, msgList)
        }
        lastKilledTasks.clear()
        preferenceNew.put(KEY_LAST_KILLED_EXPORT_TASK, lastKilledTasks)
    }

    /**
     * Visits every stored message with this id. Below 100 it records the progress, the elapsed
     * time in whole seconds and the background flag; at 100 or more it removes the message.
     * Example: startTime 10000 ms and elapsedRealtime 25500 ms give 15.5 s, which is stored as 15.
     * startTime must come from SystemClock.elapsedRealtime for the difference to hold.
     */
    fun updateKilledTaskProgress(projectId: String, progress: Int, duration: Double, startTime: Long) {
        val msgList = preferenceNew.getList(KEY_LAST_KILLED_EXPORT_TASK_MSG, ExportTaskMsg::class.java)
        msgList?.iterator()?.run {
            while (hasNext()) {
                val msg = next()
                if (projectId == msg.projectId) {
                    val exportTimeCost = (SystemClock.elapsedRealtime() - startTime) / 1000.0
                    if (progress < 100.0f) {
                        msg.progress = progress
                        msg.exportTimeCost = exportTimeCost.toLong()
                        msg.duration = duration
                        msg.atBackground = isAtBackground.toString()
                    } else {
                        remove()
                    }
                }
            }
            // The list is written back only when one was stored; the id and video type lists are
            // not changed here.
            preferenceNew.put(KEY_LAST_KILLED_EXPORT_TASK_MSG, msgList)
        }
    }

    fun updateErrorTask(exportProject: ExportProject, isAdd: Boolean) = recordKilledTask(exportProject, isAdd)

    /**
     * Adds the entry for this project's id to all three lists when isAdd is true, or removes it
     * when false. Missing lists are replaced by empty ones, and all three lists are written back
     * in both cases.
     */
    fun recordKilledTask(exportProject: ExportProject, isAdd: Boolean) {
        var lastKilledTasks = preferenceNew.getList(
            KEY_LAST_KILLED_EXPORT_TASK,
            String::class.java
        )
        var videoTypeList = preferenceNew.getList(
            KEY_LAST_KILLED_EXPORT_TASK_VIDEO_TYPE,
            String::class.java
        )
        var msgList = preferenceNew.getList(KEY_LAST_KILLED_EXPORT_TASK_MSG, ExportTaskMsg::class.java)
        if (lastKilledTasks == null) {
            lastKilledTasks = mutableListOf()
        }

        if (videoTypeList == null) {
            videoTypeList = mutableListOf()
        }

        if (msgList == null) {
            msgList = mutableListOf()
        }

        val recordEdit = exportProject.videoProject.projectType.toString()
        val recordId = exportProject.videoProject.id.toString()
        val videoType = ExportReportUtil.getVideoType(ProjectTypeParam(recordEdit))

        if (isAdd) {
            //添加记录进缓存
            msgList.add(ExportTaskMsg(recordId, -1, -1, -1.0, "false"))
            lastKilledTasks.add(recordId)
            videoTypeList.add(videoType)
        } else {
            //清除缓存记录
            val iterator = msgList.iterator()
            while (iterator.hasNext()) {
                // Drops every msg with this id, while the lines below drop only the first task
                // with this id and the video type at its index.
                if (recordId == iterator.next().projectId) {
                    iterator.remove()
                }
            }
            val taskIndex = lastKilledTasks.indexOf(recordId)
            if (taskIndex >= 0) {
                lastKilledTasks.removeAt(taskIndex)
                // The bound check keeps a shorter video type list from throwing
                // IndexOutOfBoundsException.
                if (taskIndex < videoTypeList.size) {
                    videoTypeList.removeAt(taskIndex)
                }
            }
        }
        preferenceNew.put(KEY_LAST_KILLED_EXPORT_TASK_MSG, msgList)
        preferenceNew.put(KEY_LAST_KILLED_EXPORT_TASK, lastKilledTasks)
        preferenceNew.put(KEY_LAST_KILLED_EXPORT_TASK_VIDEO_TYPE, videoTypeList)
    }
}
