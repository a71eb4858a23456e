// Stand-in for FaceMagic's AE2Asset (the AE2 engine's native asset object), which is not served: it holds the asset's refId.
package com.kwai.FaceMagic.AE2;

public class AE2Asset {
    private String refId = "";

    public String getRefId() {
        return refId;
    }

    public void setRefId(String refId) {
        this.refId = refId;
    }
}
