/*
 * Carries the nickname to set. It is filled through a mutable Builder, and build() copies the
 * value into an immutable request.
 */
package unnamed;

public final class NickNameRequest {
    private final String nickname;

    private NickNameRequest(Builder builder) {
        nickname = builder.nickname;
    }

    public String getNickname() {
        return nickname;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private String nickname;

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        /**
         * Each call makes a new request, so later setNickname calls leave requests already built
         * unchanged.
         */
        public NickNameRequest build() {
            return new NickNameRequest(this);
        }
    }
}
