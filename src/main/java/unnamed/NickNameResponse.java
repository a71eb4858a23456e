/*
 * Holds the outcome of a nickname change, a success flag and a message, filled through the Builder
 * and fixed by build(). getSuccess and isSuccess return the same flag.
 */
package unnamed;

public final class NickNameResponse {
    private final boolean success;
    private final String message;

    private NickNameResponse(Builder builder) {
        success = builder.success;
        message = builder.message;
    }

    public boolean getSuccess() {
        return success;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        /**
         * Defaults to false, so a response built without setSuccess reads as failed.
         */
        private boolean success;
        private String message;

        public boolean getSuccess() {
            return success;
        }

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        /**
         * Copies both fields now, so the builder can be changed and built again without affecting
         * this response.
         */
        public NickNameResponse build() {
            return new NickNameResponse(this);
        }
    }
}
