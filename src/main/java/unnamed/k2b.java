package unnamed;

import okhttp3.OkHttpClient;
import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;

/** Hands the short names callers use on to Retrofit: a(Class) is create, b is its Builder. */
public final class k2b {
    private final Retrofit retrofit;

    k2b(Retrofit retrofit) {
        this.retrofit = retrofit;
    }

    public Retrofit retrofit() {
        return retrofit;
    }

    public <T> T a(Class<T> service) {
        return retrofit.create(service);
    }

    public static final class b {
        private final Retrofit.Builder builder = new Retrofit.Builder();

        public b a(String baseUrl) {
            builder.baseUrl(baseUrl);
            return this;
        }

        public b a(OkHttpClient client) {
            builder.client(client);
            return this;
        }

        public b a(Converter.Factory factory) {
            builder.addConverterFactory(factory);
            return this;
        }

        public b a(CallAdapter.Factory factory) {
            builder.addCallAdapterFactory(factory);
            return this;
        }

        public k2b a() {
            return new k2b(builder.build());
        }
    }
}
