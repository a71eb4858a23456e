package unnamed;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/** The JSON form crash reports are written in. */
public final class CrashJsonHelper {
    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private CrashJsonHelper() {
    }
}
