// Stand-in for the editor SDK's nano-protobuf message TimeMapResultArray (not served): the time maps one native call computes.
package com.kwai.video.editorsdk2.model.timemap.result.nano;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.kwai.video.editorsdk2.model.nano.NanoMessage;
import java.io.IOException;

public final class TimeMapResultArray extends NanoMessage {
    public TimeMapResult[] results;

    public static TimeMapResultArray parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new TimeMapResultArray(), data);
    }

    @Override
    protected void fields(Fields f) throws IOException {
        results = f.msgs(1, results, TimeMapResult.class);
    }
}
