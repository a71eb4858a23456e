/*
 * Holds a profile update's outcome, fixed at build time. success and error are set on a Builder
 * and copied by build, so later Builder changes leave built responses alone. getSuccess and
 * isSuccess return the same flag.
 */
package unnamed;

public final class UpdateProfileResponse {
    private final boolean success;
    private final String error;

    /**
     * Unset Builder fields give false and a null error.
     */
    private UpdateProfileResponse(Builder builder) {
        success = builder.success;
        error = builder.error;
    }

    public boolean getSuccess() {
        return success;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getError() {
        return error;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private boolean success;
        private String error;

        public boolean getSuccess() {
            return success;
        }

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public String getError() {
            return error;
        }

        public void setError(String error) {
            this.error = error;
        }

        public UpdateProfileResponse build() {
            return new UpdateProfileResponse(this);
        }
    }
}
