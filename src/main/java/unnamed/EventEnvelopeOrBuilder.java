package unnamed;

import com.google.protobuf.MessageLiteOrBuilder;

public interface EventEnvelopeOrBuilder
    extends MessageLiteOrBuilder {
}
