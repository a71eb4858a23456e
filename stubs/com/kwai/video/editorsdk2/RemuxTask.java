// Stand-in for the editor SDK's RemuxTask, which is not served: it hands out the builders of a remux job's parameters.
package com.kwai.video.editorsdk2;

public interface RemuxTask {
    RemuxTaskInputParamsBuilder newRemuxInputParamsBuilder();

    RemuxTaskParamsBuilder newRemuxParamsBuilder();
}
