/*
 * Holds an immutable pair of the bound phone and the account nickname, made only through its
 * Builder. The setters fill the builder, and build copies both fields into a new object.
 */
package unnamed;

public final class BindInfoProto {
    private final String bindPhone;
    private final String kwaiNickName;

    /**
     * Fields left unset on the builder come through as null.
     */
    private BindInfoProto(Builder builder) {
        bindPhone = builder.bindPhone;
        kwaiNickName = builder.kwaiNickName;
    }

    public String getBindPhone() {
        return bindPhone;
    }

    public String getKwaiNickName() {
        return kwaiNickName;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private String bindPhone;
        private String kwaiNickName;

        public String getBindPhone() {
            return bindPhone;
        }

        public void setBindPhone(String bindPhone) {
            this.bindPhone = bindPhone;
        }

        public String getKwaiNickName() {
            return kwaiNickName;
        }

        public void setKwaiNickName(String kwaiNickName) {
            this.kwaiNickName = kwaiNickName;
        }

        /**
         * Can be called again after more setters to make a separate message.
         */
        public BindInfoProto build() {
            return new BindInfoProto(this);
        }
    }
}
