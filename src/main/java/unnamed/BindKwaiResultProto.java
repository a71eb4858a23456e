package unnamed;

public final class BindKwaiResultProto {
    private final boolean success;
    private final int errorCode;
    private final String errorMessage;

    private BindKwaiResultProto(Builder builder) {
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

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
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

        public BindKwaiResultProto build() {
            return new BindKwaiResultProto(this);
        }
    }
}
