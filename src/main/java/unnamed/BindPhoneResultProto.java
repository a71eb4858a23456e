/*
 * Names the result message for phone binding; its fields and their builder setters come from
 * ResultMessage, and only the built type is declared here.
 */
package unnamed;

public final class BindPhoneResultProto extends ResultMessage {
    private BindPhoneResultProto(Builder builder) {
        super(builder);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder extends ResultMessage.Builder<BindPhoneResultProto> {
        @Override
        public BindPhoneResultProto build() {
            return new BindPhoneResultProto(this);
        }
    }
}
