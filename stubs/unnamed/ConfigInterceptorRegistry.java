// Stand-in for the Yoda web container's config interceptor registry, which is not served: keeps the interceptors in order.
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ConfigInterceptorRegistry {
    private static final List<Object> interceptors = new ArrayList<>();

    public static void clear() {
        interceptors.clear();
    }

    public static void add(Object interceptor) {
        interceptors.add(interceptor);
    }

    public static List<Object> getInterceptors() {
        return new ArrayList<>(interceptors);
    }
}
