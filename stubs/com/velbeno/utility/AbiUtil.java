// Stand-in for the vendor's utility library, which is not served: reads the ABI from the platform.
package com.velbeno.utility;

import android.os.Build;
import android.os.Process;

public final class AbiUtil {
    private AbiUtil() {
    }

    public static boolean is64BitApp() {
        return Process.is64Bit();
    }

    public static boolean is64BitDevice() {
        return Build.SUPPORTED_64_BIT_ABIS.length > 0;
    }
}
