/*
 * Read access for a protobuf lite text payload message; it adds no members.
 */
package unnamed;

import com.google.protobuf.MessageLiteOrBuilder;

public interface TextPayloadMessageOrBuilder extends MessageLiteOrBuilder {
}
