// Stand-in for the editor SDK's RemuxTaskParams, which is not served: the inputs, output and mode of a remux job.
package com.kwai.video.editorsdk2;

import java.util.List;

public class RemuxTaskParams {
    public final List<RemuxTaskInputParams> inputParams;
    public final String outputPath;
    public final String comment;
    public final RemuxTaskMode mode;

    RemuxTaskParams(List<RemuxTaskInputParams> inputParams, String outputPath, String comment, RemuxTaskMode mode) {
        this.inputParams = inputParams;
        this.outputPath = outputPath;
        this.comment = comment;
        this.mode = mode;
    }
}
