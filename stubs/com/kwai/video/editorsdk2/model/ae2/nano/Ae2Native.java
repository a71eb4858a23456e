// Stand-in for the editor SDK's nano-protobuf model Ae2Native (not served): the messages its AE2 native calls return, with a working wire codec.
package com.kwai.video.editorsdk2.model.ae2.nano;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.kwai.video.editorsdk2.model.nano.EditorSdk2;
import com.kwai.video.editorsdk2.model.nano.NanoMessage;
import java.io.IOException;

public final class Ae2Native {
    private Ae2Native() {
    }

    public static final class TimeMapLayerResult extends NanoMessage {
        public int assetIndex;
        public EditorSdk2.TimeMapParams timeMap;

        @Override
        protected void fields(Fields f) throws IOException {
            assetIndex = f.i32(1, assetIndex);
            timeMap = f.msg(2, timeMap, EditorSdk2.TimeMapParams.class);
        }
    }

    public static final class TimeMapNativeReturnResult extends NanoMessage {
        public TimeMapLayerResult[] layerResults;

        public static TimeMapNativeReturnResult parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new TimeMapNativeReturnResult(), data);
        }

        @Override
        protected void fields(Fields f) throws IOException {
            layerResults = f.msgs(1, layerResults, TimeMapLayerResult.class);
        }
    }
}
