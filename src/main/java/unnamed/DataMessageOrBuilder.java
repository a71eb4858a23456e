/*
 * A protobuf lite message interface that adds no accessors of its own.
 */
package unnamed;

import com.google.protobuf.MessageLiteOrBuilder;

public interface DataMessageOrBuilder extends MessageLiteOrBuilder {
}
