/*
 * Holds an immutable answer to a bind-status query: whether it succeeded, and the bound phone and
 * nickname as a BindInfoProto. Both are set on the Builder and copied in by build.
 */
package unnamed;

public final class BindStatusProto {
    private final boolean success;
    private final BindInfoProto bindStatus;

    /**
     * success defaults to false and bindStatus to null when the builder never set them.
     */
    private BindStatusProto(Builder builder) {
        success = builder.success;
        bindStatus = builder.bindStatus;
    }

    public boolean getSuccess() {
        return success;
    }

    /**
     * Gives the same value as getSuccess under the boolean getter name.
     */
    public boolean isSuccess() {
        return success;
    }

    public BindInfoProto getBindStatus() {
        return bindStatus;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private boolean success;
        private BindInfoProto bindStatus;

        public boolean getSuccess() {
            return success;
        }

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public BindInfoProto getBindStatus() {
            return bindStatus;
        }

        public void setBindStatus(BindInfoProto bindStatus) {
            this.bindStatus = bindStatus;
        }

        public BindStatusProto build() {
            return new BindStatusProto(this);
        }
    }
}
