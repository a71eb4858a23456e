/*
 * A protobuf lite message-or-builder type that declares no accessors of its own.
 */
package unnamed;

import com.google.protobuf.MessageLiteOrBuilder;

public interface EmptyMessageOrBuilder extends MessageLiteOrBuilder {
}
