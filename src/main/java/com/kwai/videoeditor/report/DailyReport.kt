/*
 * Sends at most one "daily_report" analytics event per day. report() first asks shouldReport(),
 * which reads and updates the last report time in the "VideoEdit" preference store. Only when that
 * check passes does it ask DraftDataManager for all projects, and reportProjectStats turns them
 * into a project count, lost-cover counts and free internal memory.
 */
package com.kwai.videoeditor.report

import android.util.Pair
import com.kwai.videoeditor.models.editors.DraftDataManager
import unnamed.AnalyticsParams
import unnamed.Analytics
import unnamed.AppContext
import unnamed.Logger2
import unnamed.MediaFileUtils
import unnamed.PreferenceStore
import unnamed.VideoProject

object DailyReport {
    /**
     * Holds 86,400,000 milliseconds, which fits in an Int and is compared against a Long
     * difference in shouldReport.
     */
    val ONE_DAY_MILLIS: Int by lazy {
        1000 * 60 * 60 * 24
    }

    //检查是否到上传时间
    private fun shouldReport(): Boolean {
        val preferenceStore = PreferenceStore(AppContext.getContext(), "VideoEdit")
        val currentTime = System.currentTimeMillis()
        val lastReportTime = preferenceStore.getLong("daily_report_time_key", -1L)
        // A missing value reads as -1, so the first call ever stores the current time and reports
        // at once.
        if (lastReportTime < 0) {
            preferenceStore.putLong("daily_report_time_key", currentTime)
            return true
        }

        // The time is stored as soon as the check passes, before any project query runs. For
        // example, a last time of 1,000 and a current time of 86,401,000 give a delta of exactly
        // one day, so the result is true.
        val delta = currentTime - lastReportTime
        val result = delta >= ONE_DAY_MILLIS
        if(result) {
            preferenceStore.putLong("daily_report_time_key", currentTime)
        }
        return result
    }

    fun report() {

        if (!shouldReport()) {
            return
        }

        DraftDataManager.queryAllProjects { videoProjects ->
            reportProjectStats(videoProjects)
            Logger2.debug("DailyReport", "query project success")
        }

    }

    private fun reportProjectStats(videoProjects: List<VideoProject>?) {
        val videoProjectSize = videoProjects?.size ?: 0

        var countCoverLostSizeAtCover = 0
        var countCoverLostSizeAtTmpCover = 0

        //分析此时工程的状态，结果丢到 countCoverLostSizeAtCover countCoverLostSizeAtTmpCover 内
        videoProjects?.forEach {

            // A null list gives a size of 0 and zero counts. A missing thumbnail whose path
            // contains ".tmpCover" counts as a lost temp cover, and any other missing one counts
            // as a lost cover. That includes a null path that fails the existence check.
            if (!MediaFileUtils.isFileExists(it.getThumbnailPath())) {
                when {
                    it.getThumbnailPath()?.contains(".tmpCover") == true -> {
                        countCoverLostSizeAtTmpCover++

                    }
                    else -> {

                        countCoverLostSizeAtCover++
                    }
                }
            }
        }

        val memorySpace = MediaFileUtils.getAvailableInternalMemorySize()
        val additionParams = AnalyticsParams.ParamsBuilder.build(
            Pair("video_project_size", "$videoProjectSize"),
            Pair("memory_free_space", "$memorySpace"),
            Pair("cover_lost_size_cover", "$countCoverLostSizeAtCover"),
            Pair("cover_lost_size_tmp_cover", "$countCoverLostSizeAtTmpCover")
        )

        Logger2.info(
            "DailyReport", "daily report" +
                " countCoverLostSizeAtCover = $countCoverLostSizeAtCover countCoverLostSizeAtTmpCover = $countCoverLostSizeAtTmpCover " +
                " memeorySpace = ${MediaFileUtils.getAvailableInternalMemorySize()}" + " projectSize = $videoProjectSize"
        )

        Analytics.onEvent("daily_report", additionParams)
    }
}
