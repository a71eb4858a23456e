package unnamed;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Shared by every API client: passes each request on and logs the answers that are not successful.
 */
public class CommonInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        if (!response.isSuccessful()) {
            Logger2.w("RetrofitService", "request failed: " + chain.request().url() + " code = " + response.code());
        }
        return response;
    }
}
