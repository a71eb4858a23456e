/*
 * A result message with nothing beyond ResultMessage; its Builder only supplies build, which hands
 * the builder to the superclass constructor.
 */
package unnamed;

public final class ErrorResponse extends ResultMessage {
    private ErrorResponse(Builder builder) {
        super(builder);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder extends ResultMessage.Builder<ErrorResponse> {
        @Override
        public ErrorResponse build() {
            return new ErrorResponse(this);
        }
    }
}
