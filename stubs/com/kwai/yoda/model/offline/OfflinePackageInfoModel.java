// Stand-in for the Yoda web container's offline package model, which is not served: a package's id and version.
package com.kwai.yoda.model.offline;

public class OfflinePackageInfoModel {
    public String mHyId;
    public int mVersion;
}
