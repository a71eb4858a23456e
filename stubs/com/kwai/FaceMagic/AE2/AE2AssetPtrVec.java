// Stand-in for FaceMagic's AE2AssetPtrVec (a native vector of AE2 assets), which is not served: a plain list.
package com.kwai.FaceMagic.AE2;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class AE2AssetPtrVec extends AbstractList<AE2Asset> {
    private final List<AE2Asset> items = new ArrayList<>();

    @Override
    public AE2Asset get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public void add(int index, AE2Asset asset) {
        items.add(index, asset);
    }
}
