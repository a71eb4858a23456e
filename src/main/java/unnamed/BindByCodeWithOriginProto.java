/*
 * Holds an immutable message for binding a phone by verification code, with the phone, the code
 * and an origin string. Values are set on the mutable Builder and copied into final fields by
 * build, so later builder changes do not reach a message already built.
 */
package unnamed;

public final class BindByCodeWithOriginProto {
    private final String phone;
    private final String verifyCode;
    private final String origin;

    /**
     * The constructor is private, so newBuilder().build() is the only way to make one; fields
     * never set stay null.
     */
    private BindByCodeWithOriginProto(Builder builder) {
        phone = builder.phone;
        verifyCode = builder.verifyCode;
        origin = builder.origin;
    }

    public String getPhone() {
        return phone;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public String getOrigin() {
        return origin;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private String phone;
        private String verifyCode;
        private String origin;

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getVerifyCode() {
            return verifyCode;
        }

        public void setVerifyCode(String verifyCode) {
            this.verifyCode = verifyCode;
        }

        public String getOrigin() {
            return origin;
        }

        public void setOrigin(String origin) {
            this.origin = origin;
        }

        /**
         * Each call makes a new message from the builder's current values, so one builder can
         * build several messages.
         */
        public BindByCodeWithOriginProto build() {
            return new BindByCodeWithOriginProto(this);
        }
    }
}
