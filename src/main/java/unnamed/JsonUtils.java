/*
 * Wraps one shared default Gson: toJson serializes any object, and fromJson parses a string into
 * the given reflective Type, which keeps generic arguments.
 */
package unnamed;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public final class JsonUtils {
    public static final Gson GSON = new Gson();

    private JsonUtils() {
    }

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }

    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }
}
