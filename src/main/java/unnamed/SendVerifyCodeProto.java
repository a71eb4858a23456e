/*
 * Immutable verify-code request holding a type and a number, built through a mutable Builder.
 */
package unnamed;

public final class SendVerifyCodeProto {
    private final int type;
    private final String number;

    /**
     * The values are read once here, so later changes to the builder leave a built request
     * unchanged.
     */
    private SendVerifyCodeProto(Builder builder) {
        type = builder.type;
        number = builder.number;
    }

    public int getType() {
        return type;
    }

    public String getNumber() {
        return number;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Unset fields give type 0 and a null number.
     */
    public static final class Builder {
        private int type;
        private String number;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public SendVerifyCodeProto build() {
            return new SendVerifyCodeProto(this);
        }
    }
}
