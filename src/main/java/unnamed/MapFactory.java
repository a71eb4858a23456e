/*
 * Builds a mutable HashMap from four key-value pairs, put in order, so a repeated key keeps the
 * later value.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class MapFactory {
    public static <K, V> Map<K, V> of(K k1, V v1, K k2, V v2, K k3, V v3, K k4, V v4) {
        Map<K, V> map = new HashMap<>();
        map.put(k1, v1);
        map.put(k2, v2);
        map.put(k3, v3);
        map.put(k4, v4);
        return map;
    }
}
