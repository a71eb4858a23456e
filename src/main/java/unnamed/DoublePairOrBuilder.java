/*
 * Protobuf lite read-only view of a DoublePair, shared by the message and its builder.
 */
package unnamed;

import com.google.protobuf.MessageLiteOrBuilder;

public interface DoublePairOrBuilder extends MessageLiteOrBuilder {
}
