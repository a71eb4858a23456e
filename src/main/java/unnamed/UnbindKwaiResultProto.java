/*
 * Holds an unbind result that cannot change once built. Set success and errorMessage on a Builder,
 * then build copies both values, so later Builder changes leave built results alone. getSuccess
 * and isSuccess return the same flag on both classes.
 */
package unnamed;

public final class UnbindKwaiResultProto {
    private final boolean success;
    private final String errorMessage;

    /**
     * Unset Builder fields come through as false and null.
     */
    private UnbindKwaiResultProto(Builder builder) {
        success = builder.success;
        errorMessage = builder.errorMessage;
    }

    public boolean getSuccess() {
        return success;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private boolean success;
        private String errorMessage;

        public boolean getSuccess() {
            return success;
        }

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public String getErrorMessage() {
            return errorMessage;
        }

        public void setErrorMessage(String errorMessage) {
            this.errorMessage = errorMessage;
        }

        public UnbindKwaiResultProto build() {
            return new UnbindKwaiResultProto(this);
        }
    }
}
