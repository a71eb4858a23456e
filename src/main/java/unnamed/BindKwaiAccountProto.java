/*
 * Holds an immutable message with one account token, built through its Builder; the token is null
 * unless setToken was called before build.
 */
package unnamed;

public final class BindKwaiAccountProto {
    private final String token;

    private BindKwaiAccountProto(Builder builder) {
        token = builder.token;
    }

    public String getToken() {
        return token;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private String token;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public BindKwaiAccountProto build() {
            return new BindKwaiAccountProto(this);
        }
    }
}
