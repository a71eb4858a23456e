// Stand-in for the editor SDK's nano-protobuf message TimeMapResult (not served): one animated sub-asset's computed time map.
package com.kwai.video.editorsdk2.model.timemap.result.nano;

import com.kwai.video.editorsdk2.model.nano.EditorSdk2;
import com.kwai.video.editorsdk2.model.nano.NanoMessage;
import java.io.IOException;

public final class TimeMapResult extends NanoMessage {
    public int index;
    public EditorSdk2.TimeMapParams timeMap;

    @Override
    protected void fields(Fields f) throws IOException {
        index = f.i32(1, index);
        timeMap = f.msg(2, timeMap, EditorSdk2.TimeMapParams.class);
    }
}
