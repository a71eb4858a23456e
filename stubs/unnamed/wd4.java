// Stand-in for the camera SDK's Oplus camera unit (wd4), which is not served: no camera device opens here, so it reports itself not ready and lists no parameter values.
package unnamed;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class wd4 {
    /** The open camera's session; null while no camera is open. */
    public Object B;

    private final Map<String, Object> pending = new HashMap<>();
    private final Session session = new Session();

    public static class Session {
        /** The camera's characteristics; null while no camera is open. */
        public Object f;
    }

    public Session F() {
        return session;
    }

    /** Whether the camera is open. */
    public boolean H() {
        return B != null;
    }

    /** The values the camera supports for [key]. */
    public List<String> a(String key) {
        return Collections.emptyList();
    }

    /** Sets [key] for the next apply. */
    public void a(String key, Object value) {
        pending.put(key, value);
    }

    /** Applies the parameters set. */
    public void K() {
        pending.clear();
    }
}
