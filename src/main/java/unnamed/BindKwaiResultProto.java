/*
 * Names the result message for account binding; its fields and their builder setters come from
 * ResultMessage, and only the built type is declared here.
 */
package unnamed;

public final class BindKwaiResultProto extends ResultMessage {
    private BindKwaiResultProto(Builder builder) {
        super(builder);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder extends ResultMessage.Builder<BindKwaiResultProto> {
        @Override
        public BindKwaiResultProto build() {
            return new BindKwaiResultProto(this);
        }
    }
}
