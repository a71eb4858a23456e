// Stand-in for the vendor's KSecurity anti-fraud SDK, which is not served.
package com.kuaishou.android.security.ku;

public class KSException extends Exception {
    public KSException(String message) {
        super(message);
    }
}
