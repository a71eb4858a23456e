package unnamed;

import com.google.protobuf.MessageLiteOrBuilder;

/** Read side of ProtoMessage: a path and a value. */
public interface ProtoMessageOrBuilder extends MessageLiteOrBuilder {
    String getPath();
}
