// Stand-in for the editor SDK's VideoEditorSession, which is not served: it makes the session's export tasks.
package com.kwai.video.editorsdk2;

import android.content.Context;
import com.kwai.video.editorsdk2.model.nano.EditorSdk2;

public class VideoEditorSession {
    public ExportTask createExportTask(Context context, EditorSdk2.VideoEditorProject project, String path,
            EditorSdk2.ExportOptions options) {
        return new ExportTask(context, project, path, options);
    }
}
