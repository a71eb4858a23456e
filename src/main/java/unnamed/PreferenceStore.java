/*
 * Wraps one SharedPreferences file per instance, opened on first access. The shared instance uses
 * AppContext and a file named after the package plus "_preferences"; a constructed store uses the
 * given context's application context, or the context itself when that is null, and an optional
 * file name. put, putList and getList keep values as Gson JSON strings. Writes use apply, so they
 * show in memory at once and reach disk later. The static first-frame-cover helpers keep
 * per-project records in the shared instance.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Key-value settings over SharedPreferences; lists and objects are kept as JSON. */
public class PreferenceStore {
    /**
     * Keys are a prefix plus the project id: project 42 uses first_frame_cover_key_42 for its
     * cover key and first_frame_cover_path_42 for a file path.
     */
    private static final String FIRST_FRAME_COVER_KEY = "first_frame_cover_key_";
    private static final String FIRST_FRAME_COVER_PATH = "first_frame_cover_path_";
    private static final Gson GSON = new Gson();
    /** The app's default store; it opens its file on first use. */
    public static final PreferenceStore instance = new PreferenceStore();

    private final Context context;
    private final String name;
    /**
     * volatile, so the double-checked open in prefs() publishes the fully set reference to other
     * threads.
     */
    private volatile SharedPreferences prefs;

    /**
     * Used only for the shared instance; both fields null make prefs() fall back to AppContext and
     * the default file name.
     */
    private PreferenceStore() {
        context = null;
        name = null;
    }

    public PreferenceStore(Context context) {
        this(context, null);
    }

    public PreferenceStore(Context context, String name) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
        this.name = name;
    }

    public static PreferenceStore getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        if (prefs == null) {
            synchronized (this) {
                if (prefs == null) {
                    Context ctx = context != null ? context : AppContext.getContext();
                    String file = name != null ? name : ctx.getPackageName() + "_preferences";
                    prefs = ctx.getSharedPreferences(file, Context.MODE_PRIVATE);
                }
            }
        }
        return prefs;
    }

    public Map<String, ?> getAll() {
        return prefs().getAll();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs().getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public String getString(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public int getInt(String key, int defaultValue) {
        return prefs().getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defaultValue) {
        return prefs().getLong(key, defaultValue);
    }

    public void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }


    public void remove(String key) {
        prefs().edit().remove(key).apply();
    }


    /** Stores any value as JSON. */
    public void put(String key, Object value) {
        // A null value writes null, which SharedPreferences treats as removing the key.
        prefs().edit().putString(key, value == null ? null : GSON.toJson(value)).apply();
    }

    public <T> void putList(String key, List<T> list) {
        put(key, list);
    }

    /** The list stored under the key, or null when there is none or it cannot be read. */
    public <T> List<T> getList(String key, Class<T> itemClass) {
        String json = prefs().getString(key, null);
        // Missing or empty text gives null rather than an empty list.
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            // The parameterized ArrayList type lets Gson build items of itemClass rather than
            // generic maps.
            return GSON.fromJson(json, TypeToken.getParameterized(ArrayList.class, itemClass).getType());
        } catch (RuntimeException e) {
            Logger.warn("PreferenceStore", "cannot read list " + key + ": " + e);
            return null;
        }
    }

    /** Whether a first-frame cover was recorded for the project under this cover key. */
    public static boolean hasFirstFrameCover(String coverKey, long projectId) {
        PreferenceStore store = getInstance();
        String key = store.getString(FIRST_FRAME_COVER_KEY + projectId, null);
        String path = getFirstFrameCoverPath(projectId);
        // True only when the stored key equals coverKey and the recorded path names an existing
        // file; a missing record for either gives false.
        return key != null && key.equals(coverKey) && path != null && new File(path).exists();
    }

    /** Drops the first-frame cover record once the export has used it. */
    public static void consumeFirstFrameCover(String coverKey, long projectId) {
        PreferenceStore store = getInstance();
        String key = store.getString(FIRST_FRAME_COVER_KEY + projectId, null);
        // Only the key record is removed; the path record stays, and hasFirstFrameCover turns
        // false because no key matches any more.
        if (key != null && key.equals(coverKey)) {
            store.remove(FIRST_FRAME_COVER_KEY + projectId);
        }
    }

    public static String getFirstFrameCoverPath(long projectId) {
        return getInstance().getString(FIRST_FRAME_COVER_PATH + projectId, null);
    }
}
