// Stand-in for the editor SDK's AE2Convertor, which is not served: it converts between AE2 engine objects and their protos, as far as the stand-in objects carry data.
package com.kwai.video.editorsdk2;

import com.kwai.FaceMagic.AE2.AE2Asset;
import com.kwai.FaceMagic.AE2.AE2Project;
import com.kwai.video.editorsdk2.model.nano.EditorSdk2Ae2;

public final class AE2Convertor {
    private AE2Convertor() {
    }

    public static EditorSdk2Ae2.AE2Asset asset_newProtoFromAE2(AE2Asset asset, AE2Project project) {
        if (asset == null) {
            return null;
        }
        EditorSdk2Ae2.AE2Asset proto = new EditorSdk2Ae2.AE2Asset();
        proto.refId = asset.getRefId();
        return proto;
    }
}
