/*
 * A verify-code result message whose fields all come from ResultMessage and its builder.
 */
package unnamed;

public final class SendVerifyResultProto extends ResultMessage {
    private SendVerifyResultProto(Builder builder) {
        super(builder);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Only the build step lives here; the setters come from ResultMessage.Builder.
     */
    public static final class Builder extends ResultMessage.Builder<SendVerifyResultProto> {
        @Override
        public SendVerifyResultProto build() {
            return new SendVerifyResultProto(this);
        }
    }
}
