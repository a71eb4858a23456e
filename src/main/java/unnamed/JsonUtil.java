package unnamed;

import com.google.gson.Gson;

/** The device benchmark's name for the app's shared Gson. */
public final class JsonUtil {
    public static final Gson GSON = JsonUtils.GSON;

    private JsonUtil() {
    }
}
