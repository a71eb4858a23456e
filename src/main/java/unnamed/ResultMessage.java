/*
 * A subclass builder is filled through its setters, then build passes it to the protected
 * constructor, which copies the three values into final fields. Fields left unset default to
 * false, 0 and null. getSuccess and isSuccess return the same flag, on the message and on the
 * builder.
 */
package unnamed;

/** A reply that only says whether a request succeeded and, if not, its error code and message. */
public abstract class ResultMessage {
    private final boolean success;
    private final int errorCode;
    private final String errorMessage;

    /**
     * Reads the builder's private fields directly; that works because Builder is nested in this
     * class.
     */
    protected ResultMessage(Builder<?> builder) {
        success = builder.success;
        errorCode = builder.errorCode;
        errorMessage = builder.errorMessage;
    }

    public boolean getSuccess() {
        return success;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * T ties each builder to the message type that its build returns.
     */
    public abstract static class Builder<T extends ResultMessage> {
        private boolean success;
        private int errorCode;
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

        public int getErrorCode() {
            return errorCode;
        }

        public void setErrorCode(int errorCode) {
            this.errorCode = errorCode;
        }

        public String getErrorMessage() {
            return errorMessage;
        }

        public void setErrorMessage(String errorMessage) {
            this.errorMessage = errorMessage;
        }

        public abstract T build();
    }
}
