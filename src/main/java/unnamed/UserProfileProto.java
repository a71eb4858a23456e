/*
 * Result of a profile fetch: a success flag, the profile and an error message, set on a Builder
 * and fixed by build(). getProfile and getError return the same fields as getUserProfile and
 * getErrorMessage, and getSuccess matches isSuccess. Unset fields stay false or null. Nothing here
 * ties the success flag to whether the profile or the message is filled in.
 */
package unnamed;

/** Result of a profile fetch; also read as a QueryProfileResponse (profile, error). */
public final class UserProfileProto {
    private final boolean success;
    private final ProfileInfo userProfile;
    private final String errorMessage;

    /**
     * Copies the three builder values. Later builder changes do not affect this instance.
     */
    private UserProfileProto(Builder builder) {
        success = builder.success;
        userProfile = builder.userProfile;
        errorMessage = builder.errorMessage;
    }

    public boolean getSuccess() {
        return success;
    }

    public boolean isSuccess() {
        return success;
    }

    public ProfileInfo getUserProfile() {
        return userProfile;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * A second name for userProfile; it returns the same object as getUserProfile.
     */
    public ProfileInfo getProfile() {
        return userProfile;
    }

    public String getError() {
        return errorMessage;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private boolean success;
        private ProfileInfo userProfile;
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

        public ProfileInfo getUserProfile() {
            return userProfile;
        }

        public void setUserProfile(ProfileInfo userProfile) {
            this.userProfile = userProfile;
        }

        public String getErrorMessage() {
            return errorMessage;
        }

        public void setErrorMessage(String errorMessage) {
            this.errorMessage = errorMessage;
        }

        public UserProfileProto build() {
            return new UserProfileProto(this);
        }
    }
}
