package unnamed;

import com.google.gson.Gson;

import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The JSON converter every API client reads its answers with.
 */
public final class GsonConverterProvider {

    private static final Gson GSON = new Gson();

    private GsonConverterProvider() {
    }

    public static GsonConverterFactory create() {
        return GsonConverterFactory.create(GSON);
    }
}
