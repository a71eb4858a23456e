/*
 * An immutable token-request result. A Builder collects success, token, error code and message
 * through setters, and build copies them into final fields. Builder fields left unset keep Java
 * defaults (false, null, 0). The builder can be reused, and later setter calls do not change
 * results already built.
 */
package unnamed;

public final class SnapcutTokenResultProto {
    private final boolean success;
    private final String token;
    private final int errorCode;
    private final String errorMessage;

    private SnapcutTokenResultProto(Builder builder) {
        success = builder.success;
        token = builder.token;
        errorCode = builder.errorCode;
        errorMessage = builder.errorMessage;
    }

    public boolean getSuccess() {
        return success;
    }

    /**
     * getSuccess and isSuccess read the same field, so callers can use either getter style.
     */
    public boolean isSuccess() {
        return success;
    }

    public String getToken() {
        return token;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private boolean success;
        private String token;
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

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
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

        public SnapcutTokenResultProto build() {
            return new SnapcutTokenResultProto(this);
        }
    }
}
