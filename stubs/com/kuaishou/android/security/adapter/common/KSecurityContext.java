// Stand-in for the vendor's KSecurity anti-fraud SDK, which is not served: holds the features asked for.
package com.kuaishou.android.security.adapter.common;

public class KSecurityContext {
    public enum Feature {
        ALL
    }

    private Feature feature;

    public void setWithFeature(Feature feature) {
        this.feature = feature;
    }
}
