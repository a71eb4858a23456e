/*
 * A ResultMessage subtype built only through its nested Builder, which hands itself to the
 * ResultMessage constructor.
 */
package unnamed;

public final class LoginResponse extends ResultMessage {
    private LoginResponse(Builder builder) {
        super(builder);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder extends ResultMessage.Builder<LoginResponse> {
        @Override
        public LoginResponse build() {
            return new LoginResponse(this);
        }
    }
}
