/*
 * A ResultMessage subtype made only through its Builder, whose build passes the builder to the
 * ResultMessage constructor.
 */
package unnamed;

public final class LoginErrorResponse extends ResultMessage {
    private LoginErrorResponse(Builder builder) {
        super(builder);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder extends ResultMessage.Builder<LoginErrorResponse> {
        @Override
        public LoginErrorResponse build() {
            return new LoginErrorResponse(this);
        }
    }
}
