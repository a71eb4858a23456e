/*
 * Immutable record of the signed-in user, made only through its Builder: values are set on the
 * builder and build() copies all of them at once. Fields never set stay null, 0 or false.
 * getNewUser and isNewUser read the same flag, as do the builder's two getters for it.
 */
package unnamed;

/** The signed-in user as the rest of the app reads it. */
public final class UserInfo {
    private final int loginType;
    private final String userId;
    private final String userName;
    private final String nickName;
    /**
     * The session token. Instances never change, so UserInfoHolder.updateToken builds a whole new
     * UserInfo, copying every other field, to replace only this value.
     */
    private final String apiSt;
    private final boolean newUser;
    private final String deviceId;
    private final String avatarUrl;

    /**
     * Takes a copy of each builder value. Setter calls made on the same builder afterwards do not
     * reach this instance, so one builder can go on to build further, different instances.
     */
    private UserInfo(Builder builder) {
        loginType = builder.loginType;
        userId = builder.userId;
        userName = builder.userName;
        nickName = builder.nickName;
        apiSt = builder.apiSt;
        newUser = builder.newUser;
        deviceId = builder.deviceId;
        avatarUrl = builder.avatarUrl;
    }

    public int getLoginType() {
        return loginType;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getNickName() {
        return nickName;
    }

    public String getApiSt() {
        return apiSt;
    }

    /**
     * Returns the same flag as isNewUser.
     */
    public boolean getNewUser() {
        return newUser;
    }

    public boolean isNewUser() {
        return newUser;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Mutable staging area for the fields. Nothing is checked when a value is set or when build()
     * is called, so any combination of null fields is accepted.
     */
    public static final class Builder {
        private int loginType;
        private String userId;
        private String userName;
        private String nickName;
        private String apiSt;
        private boolean newUser;
        private String deviceId;
        private String avatarUrl;

        public int getLoginType() {
            return loginType;
        }

        public void setLoginType(int loginType) {
            this.loginType = loginType;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getApiSt() {
            return apiSt;
        }

        public void setApiSt(String apiSt) {
            this.apiSt = apiSt;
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

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public void setAvatarUrl(String avatarUrl) {
            this.avatarUrl = avatarUrl;
        }

        /**
         * Each call makes a new UserInfo from the builder's current values, and the builder stays
         * usable.
         */
        public UserInfo build() {
            return new UserInfo(this);
        }
    }
}
