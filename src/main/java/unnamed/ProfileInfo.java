/*
 * Immutable profile fields filled in through a mutable Builder. Callers get a Builder from
 * newBuilder, set any of the nine string fields and call build, which copies the builder's current
 * values into a new ProfileInfo. Later changes to the builder do not reach instances already
 * built. Every field starts as null and stays null if its setter is never called, and nothing
 * checks or trims the values.
 */
package unnamed;

public final class ProfileInfo {
    private final String nickName;
    private final String intro;
    private final String gender;
    private final String avatarUrl;
    private final String signature;
    private final String constellation;
    private final String birthday;
    private final String locale;
    private final String version;

    /**
     * Reads the builder's private fields directly, which Java allows because Builder is nested in
     * this class; each field takes the reference the builder holds at this moment.
     */
    private ProfileInfo(Builder builder) {
        nickName = builder.nickName;
        intro = builder.intro;
        gender = builder.gender;
        avatarUrl = builder.avatarUrl;
        signature = builder.signature;
        constellation = builder.constellation;
        birthday = builder.birthday;
        locale = builder.locale;
        version = builder.version;
    }

    public String getNickName() {
        return nickName;
    }

    public String getIntro() {
        return intro;
    }

    public String getGender() {
        return gender;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getSignature() {
        return signature;
    }

    public String getConstellation() {
        return constellation;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getLocale() {
        return locale;
    }

    public String getVersion() {
        return version;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Each setter returns void rather than the builder, so calls cannot be chained and each value
     * is set in its own statement.
     */
    public static final class Builder {
        private String nickName;
        private String intro;
        private String gender;
        private String avatarUrl;
        private String signature;
        private String constellation;
        private String birthday;
        private String locale;
        private String version;

        /**
         * The builder's getters let code read back what has been set before build is called.
         */
        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getIntro() {
            return intro;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public void setAvatarUrl(String avatarUrl) {
            this.avatarUrl = avatarUrl;
        }

        public String getSignature() {
            return signature;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }

        public String getConstellation() {
            return constellation;
        }

        public void setConstellation(String constellation) {
            this.constellation = constellation;
        }

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public String getLocale() {
            return locale;
        }

        public void setLocale(String locale) {
            this.locale = locale;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        /**
         * Can be called more than once; each call gives a separate ProfileInfo holding the values
         * of that moment.
         */
        public ProfileInfo build() {
            return new ProfileInfo(this);
        }
    }
}
