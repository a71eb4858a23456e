/*
 * An immutable set of profile fields filled in through a mutable Builder: set fields on the
 * builder, then build copies all eight into a new LoginInfo. Fields left unset stay null. The
 * builder can be changed and built again, and LoginInfo objects built earlier keep the values they
 * were built with.
 */
package unnamed;

/** Profile fields to save; a non-empty avatarPath sends that file as the new avatar. */
public final class LoginInfo {
    private final String avatarPath;
    private final String nickname;
    private final String gender;
    private final String birthday;
    private final String region;
    private final String city;
    private final String province;
    private final String description;

    /**
     * Copies each field once; LoginInfo has no setters, so its values are fixed from here on.
     */
    private LoginInfo(Builder builder) {
        avatarPath = builder.avatarPath;
        nickname = builder.nickname;
        gender = builder.gender;
        birthday = builder.birthday;
        region = builder.region;
        city = builder.city;
        province = builder.province;
        description = builder.description;
    }

    public String getAvatarPath() {
        return avatarPath;
    }

    public String getNickname() {
        return nickname;
    }

    public String getGender() {
        return gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getRegion() {
        return region;
    }

    public String getCity() {
        return city;
    }

    public String getProvince() {
        return province;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Every field of the new builder starts as null.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Has getters as well as setters, so callers can read back what they set before building.
     */
    public static final class Builder {
        private String avatarPath;
        private String nickname;
        private String gender;
        private String birthday;
        private String region;
        private String city;
        private String province;
        private String description;

        public String getAvatarPath() {
            return avatarPath;
        }

        public void setAvatarPath(String avatarPath) {
            this.avatarPath = avatarPath;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public String getRegion() {
            return region;
        }

        public void setRegion(String region) {
            this.region = region;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        /**
         * Each call makes a fresh LoginInfo from the builder's current values. For example, build,
         * then setNickname, then build gives two objects with different nicknames and the same
         * other fields.
         */
        public LoginInfo build() {
            return new LoginInfo(this);
        }
    }
}
