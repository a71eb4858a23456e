/*
 * Protobuf lite read accessor interface that declares no members of its own.
 */
package unnamed;

import com.google.protobuf.MessageLiteOrBuilder;

public interface ExtraFieldsOrBuilder extends
        MessageLiteOrBuilder {
}
