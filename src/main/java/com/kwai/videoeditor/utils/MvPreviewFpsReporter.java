/*
 * Collects preview render statistics for one project and MV into a DataConfig and sends them to
 * analytics as a single JSON string. reportStats keeps only stats windows longer than one second.
 * On every call that leaves at least one window collected, it serializes the whole data object
 * with Gson.
 */
package com.kwai.videoeditor.utils;

import com.google.gson.Gson;
import com.kwai.video.editorsdk2.PreviewPlayerRenderStats;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.Analytics;

public class MvPreviewFpsReporter {
    /**
     * When true, reportStats returns before touching data.
     */
    public boolean disabled = false;
    final public DataConfig data = new DataConfig();

    public MvPreviewFpsReporter(long projId, String mvId) {
        data.proj_id = projId;
        data.mv_id = mvId;
    }

    public void reportStats(List<PreviewPlayerRenderStats> list) {
        if (disabled) {
            return;
        }

        if (list == null || list.size() <= 0) {
            return;
        }

        for (PreviewPlayerRenderStats statsItem : list) {
            double duration = statsItem.getStatsDurationMs();
            // Overwritten for each item, so the last item's first-frame time is the one reported.
            data.first_frame_time = statsItem.getFirstFrameRenderMs();
            // we only stats fps data when duration > 1s
            if (duration > 1000) {
                data.stats.add(new FpsStats(
                        statsItem.getWaitingCount(),
                        statsItem.getWaitingDurationMs(),
                        statsItem.getDistinctFrameCountPerSec(),
                        statsItem.getStatsDurationMs())
                );
            }
        }

        // do report when stats size larger than 0
        if (data.stats.size() > 0) {
            // Nothing in this class clears stats, so windows from earlier calls are sent again
            // along with new ones. The whole object becomes the preview_monitor parameter of the
            // mv_preview_monitor event.
            Gson gson = new Gson();
            String s = gson.toJson(data);
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("preview_monitor", s);
            Analytics.logEvent("mv_preview_monitor", map);
        }
    }

    /**
     * Gson uses these field names as JSON keys, so renaming a field changes the reported payload.
     */
    public class DataConfig implements Serializable {
        public double first_frame_time;
        public long proj_id;
        public String mv_id;

        public List<FpsStats> stats = new ArrayList<FpsStats>();
    }

    public class FpsStats implements Serializable {
        // wait type
        public int w_count;
        public double w_time;

        public double fps;
        public double duration;

        public FpsStats(int wCount, double wTime, double aFps, double aDuration) {
            w_count = wCount;
            w_time = wTime;
            fps = aFps;
            duration = aDuration;
        }
    }
}
