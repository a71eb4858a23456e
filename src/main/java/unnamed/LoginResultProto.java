/*
 * An immutable result record filled in through a mutable Builder: set fields, then build copies
 * all eight into the new object. Booleans default to false, errorCode to 0 and references to null,
 * so a builder with nothing set builds an unsuccessful result with no token, user or profile.
 */
package unnamed;

/** Result of a phone login as handed to the Flutter side: the token, the user and the profile. */
public final class LoginResultProto {
    private final boolean success;
    private final int errorCode;
    private final String errorMessage;
    private final String serviceToken;
    private final String deviceId;
    private final String userId;
    private final boolean newUser;
    private final ProfileInfo userProfile;

    private LoginResultProto(Builder builder) {
        success = builder.success;
        errorCode = builder.errorCode;
        errorMessage = builder.errorMessage;
        serviceToken = builder.serviceToken;
        deviceId = builder.deviceId;
        userId = builder.userId;
        newUser = builder.newUser;
        userProfile = builder.userProfile;
    }

    /**
     * getSuccess and isSuccess read the same field, so callers using either accessor name get the
     * same value.
     */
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

    public String getServiceToken() {
        return serviceToken;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * getNewUser and isNewUser likewise read one field.
     */
    public boolean getNewUser() {
        return newUser;
    }

    public boolean isNewUser() {
        return newUser;
    }

    /**
     * Returns the ProfileInfo reference the builder held, not a copy.
     */
    public ProfileInfo getUserProfile() {
        return userProfile;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Holds a mutable copy of every field; changes made after build affect only later builds.
     */
    public static final class Builder {
        private boolean success;
        private int errorCode;
        private String errorMessage;
        private String serviceToken;
        private String deviceId;
        private String userId;
        private boolean newUser;
        private ProfileInfo userProfile;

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

        public String getServiceToken() {
            return serviceToken;
        }

        public void setServiceToken(String serviceToken) {
            this.serviceToken = serviceToken;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public boolean getNewUser() {
            return newUser;
        }

        public boolean isNewUser() {
            return newUser;
        }

        public void setNewUser(boolean newUser) {
            this.newUser = newUser;
        }

        public ProfileInfo getUserProfile() {
            return userProfile;
        }

        public void setUserProfile(ProfileInfo userProfile) {
            this.userProfile = userProfile;
        }

        /**
         * Takes a snapshot of the builder's current fields. For example, setSuccess(true) with
         * nothing else gives success true, errorCode 0, and a null token and user.
         */
        public LoginResultProto build() {
            return new LoginResultProto(this);
        }
    }
}
