/*
 * Carries one avatar value, fixed at build time: set it on a Builder, then build copies it into a
 * new request.
 */
package unnamed;

public final class UpdateProfileRequest {
    private final String avatar;

    private UpdateProfileRequest(Builder builder) {
        avatar = builder.avatar;
    }

    public String getAvatar() {
        return avatar;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private String avatar;

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        /**
         * If it was never set, the avatar is null.
         */
        public UpdateProfileRequest build() {
            return new UpdateProfileRequest(this);
        }
    }
}
