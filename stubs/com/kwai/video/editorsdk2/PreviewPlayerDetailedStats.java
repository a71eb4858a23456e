// Stand-in for the editor SDK's PreviewPlayerDetailedStats, which is not served: a preview's statistics so far.
package com.kwai.video.editorsdk2;

import java.util.ArrayList;
import java.util.List;

public class PreviewPlayerDetailedStats {
    private final List<PreviewPlayerRenderStats> renderStats;

    public PreviewPlayerDetailedStats(List<PreviewPlayerRenderStats> renderStats) {
        this.renderStats = new ArrayList<>(renderStats);
    }

    public List<PreviewPlayerRenderStats> getRenderStats() {
        return renderStats;
    }
}
