// Stand-in for the vendor's middleware runtime, which is not served: the app's context and init params, in debug mode when the app is debuggable.
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class MiddlewareRuntime {
    private static final MiddlewareRuntime INSTANCE = new MiddlewareRuntime();

    public static MiddlewareRuntime get() {
        return INSTANCE;
    }

    public Context getContext() {
        return AppContext.getContext();
    }

    public InitParams getInitParams() {
        return new InitParams();
    }

    public class InitParams {
        public boolean isDebugMode() {
            return (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }
    }
}
