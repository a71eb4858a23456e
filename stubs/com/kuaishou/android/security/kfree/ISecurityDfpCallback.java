// Stand-in for the vendor's KSecurity anti-fraud SDK, which is not served.
package com.kuaishou.android.security.kfree;

public interface ISecurityDfpCallback {
    void onSuccess(String gid);

    void onFailed(int code, String message);
}
