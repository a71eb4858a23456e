package unnamed;

import com.google.gson.Gson;

/** One shared Gson. */
public final class GsonHolder {
    public static final Gson gson = new Gson();

    private GsonHolder() {
    }
}
