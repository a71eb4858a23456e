// Stand-in for the vendor's KSecurity anti-fraud SDK, which is not served: it starts, but issues no device gid and verifies nothing.
package com.kuaishou.android.security;

import android.content.Context;

import com.kuaishou.android.security.adapter.common.KSecurityContext;
import com.kuaishou.android.security.kfree.ISecurityDfpCallback;
import com.kuaishou.android.security.ku.klog.KSecuritySdkILog;

public final class KSecurity {
    private static final KSecurityContext PARAMETER_CONTEXT = new KSecurityContext();
    private static String speedPackageName;

    private KSecurity() {
    }

    public static void Initialize(Context context, String appKey, String secret, String securityId, String deviceId,
            KSecuritySdkILog callback) {
        callback.onSecuriySuccess();
    }

    public static void setSpeedPackageName(String packageName) {
        speedPackageName = packageName;
    }

    public static KSecurityContext getkSecurityParameterContext() {
        return PARAMETER_CONTEXT;
    }

    /** No gid can be issued here: always answers failed. */
    public static void getEGidByCallback(String securityId, boolean debug, ISecurityDfpCallback callback) {
        callback.onFailed(-1, "device gid is not available");
    }

    public static void doEGidEnv(Object env) {
    }
}
