// Stand-in for the smile injection framework's InjectExtension (field lookup by key or type), which is not served.
package unnamed;

import java.util.Map;

/**
 * Looks up injectable values in a root: a Map keyed by String names or by Class; a Class key also
 * matches any value of that type, or the root itself when it is one.
 */
public final class BundleArgs {
    private BundleArgs() {
    }

    public static boolean has(Object root, String key) {
        return root instanceof Map && ((Map<?, ?>) root).containsKey(key);
    }

    public static boolean has(Object root, Class<?> type) {
        return get(root, type) != null;
    }

    public static boolean contains(Object root, String key) {
        return has(root, key);
    }

    public static boolean contains(Object root, Class<?> type) {
        return has(root, type);
    }

    public static Object get(Object root, String key) {
        return root instanceof Map ? ((Map<?, ?>) root).get(key) : null;
    }

    public static <T> T get(Object root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (!(root instanceof Map)) {
            return null;
        }
        Map<?, ?> map = (Map<?, ?>) root;
        Object value = map.get(type);
        if (type.isInstance(value)) {
            return type.cast(value);
        }
        for (Object candidate : map.values()) {
            if (type.isInstance(candidate)) {
                return type.cast(candidate);
            }
        }
        return null;
    }
}
