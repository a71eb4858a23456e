/*
 * Protocol buffer lite message with two fields, a string path (field 1) and a double value (field
 * 2); default values, an empty path or a zero value, are skipped when writing. The
 * generated-message runtime calls dynamicMethod for creation, merging, stream parsing and parser
 * lookup. Builder edits go through copyOnWrite and the static setters. getSerializedSize caches
 * its result in memoizedSerializedSize. A shared, frozen DEFAULT_INSTANCE backs newBuilder, parser
 * and getDefaultInstance.
 */
package unnamed;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

public final class ProtoMessage extends GeneratedMessageLite<ProtoMessage, ProtoMessage.Builder>
        implements ProtoMessageOrBuilder {
    public static final ProtoMessage DEFAULT_INSTANCE;
    static {
        ProtoMessage defaultInstance = new ProtoMessage();
        DEFAULT_INSTANCE = defaultInstance;
        DEFAULT_INSTANCE.makeImmutable();
    }

    public double value_;
    public double getValue() {
        return value_;
    }
    public final void setValue(double value) {

        value_ = value;
    }

    public String path_ = "";

    public String getPath() {
        return path_;
    }

    /**
     * A null path throws NullPointerException via throw null, so this setter never stores null for
     * the isEmpty calls in writeTo and getSerializedSize.
     */
    public final void setPath(
            String value) {
        if (value == null) {
            throw null;
        }

        path_ = value;
    }

    /**
     * Writes path before value, in ascending field-number order. The value test uses !=, so 0.0
     * and -0.0 are both omitted while NaN is written.
     */
    @Override
    public void writeTo(CodedOutputStream output)
            throws java.io.IOException {
        if (!path_.isEmpty()) {
            output.writeString(1, getPath());
        }
        if (value_ != 0d) {
            output.writeDouble(2, value_);
        }
    }

    @Override
    public int getSerializedSize() {
        // -1 marks a size not yet computed. Once stored, later calls return it without
        // recomputing.
        int size = memoizedSerializedSize;
        if (size != -1) {
            return size;
        }

        size = 0;
        if (!path_.isEmpty()) {
            size += CodedOutputStream
                    .computeStringSize(1, getPath());
        }
        if (value_ != 0D) {
            size += CodedOutputStream
                    .computeDoubleSize(2, value_);
        }
        memoizedSerializedSize = size;
        return size;
    }

    /* path = 1; */
    public static void setPathOf(ProtoMessage message, String value) {
        message.setPath(value);
    }

    /* value = 2; */
    public static void setValueOf(ProtoMessage message, double value) {
        message.setValue(value);
    }

    public static ProtoMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static final class Builder extends
            GeneratedMessageLite.Builder<ProtoMessage, Builder>
            implements ProtoMessageOrBuilder {
        public Builder() {
            super(DEFAULT_INSTANCE);
        }

        /**
         * copyOnWrite runs before each change so the message this builder started from is left as
         * it was.
         */
        public Builder setValue(double value) {
            copyOnWrite();
            setValueOf(instance, value);
            return this;
        }

        /* path = 1; */
        public String getPath() {
            return instance.getPath();
        }

        public Builder setPath(String value) {
            copyOnWrite();
            setPathOf(instance, value);
            return this;
        }
    }

    @Override
    public final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new ProtoMessage();
            }
            case IS_INITIALIZED: {
                return DEFAULT_INSTANCE;
            }
            case MAKE_IMMUTABLE: {
                return null;
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            // For each field the visitor chooses a result, given whether this and other hold
            // non-default values; that result is written into this message.
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                ProtoMessage other = (ProtoMessage) arg1;
                path_ = visitor.visitString(!path_.isEmpty(), path_,
                        !other.path_.isEmpty(), other.path_);
                value_ = visitor.visitDouble(value_ != 0,
                        value_,
                        other.value_ != 0,
                        other.value_);

                MergeFromVisitor mergeFromVisitor = MergeFromVisitor.INSTANCE;
                return this;
            }
            // Reads tags until the stream ends (tag 0) or skipField reports an end-group tag. A
            // tag is field number << 3 | wire type, so 10 = 1 << 3 | 2 is the length-delimited
            // path and 17 = 2 << 3 | 1 is the 64-bit value. Unknown fields are skipped, and a
            // repeated field overwrites its earlier value.
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        int tag = input.readTag();
                        if (tag == 0) {
                            done = true;
                        } else {
                            switch (tag) {
                                case 10: {
                                    String s = input.readStringRequireUtf8();
                                    path_ = s;
                                    break;
                                }
                                case 17: {
                                    value_ = input.readDouble();
                                    break;
                                }
                                default: {
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                                }
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Both exception kinds are rethrown unchecked, with this partly filled
                        // message attached.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException(
                                new InvalidProtocolBufferException(
                                        e.getMessage()).setUnfinishedMessage(this));
                    }
                }
                // falls through to return the default instance
            }

            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }

            // Double-checked locking: the volatile PARSER is read once without the lock and again
            // inside it, so concurrent first calls create only one parser.
            case GET_PARSER: {
                if (PARSER == null) {
                    synchronized (ProtoMessage.class) {
                        if (PARSER == null) {
                            PARSER = new DefaultInstanceBasedParser<>(
                                    DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            }
            default:
                throw new UnsupportedOperationException();
        }
    }

    public static volatile com.google.protobuf.Parser<ProtoMessage> PARSER;
    public static com.google.protobuf.Parser<ProtoMessage> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }
}
