// Stand-in for the vendor's KSecurity anti-fraud SDK, which is not served.
package com.kuaishou.android.security.ku.klog;

import com.kuaishou.android.security.ku.KSException;

public interface KSecuritySdkILog {
    void onSecuriySuccess();

    void onSeucrityError(KSException e);

    void report(String id, String message);
}
