/*
 * Declares no members of its own beyond those of protobuf's MessageLiteOrBuilder.
 */
package unnamed;

import com.google.protobuf.MessageLiteOrBuilder;

public interface ChannelOrBuilder extends
    MessageLiteOrBuilder {
}
