/*
 * Protocol-buffer lite message with one string field, data, numbered 1. An immutable empty default
 * instance, built in the static block, serves as the template: newBuilder copies it, and
 * Builder.setData copies on write before calling the private setter. dynamicMethod answers the
 * runtime's requests for new instances, merging, stream parsing and the parser. writeTo and
 * getSerializedSize leave the field out when it is empty.
 */
package unnamed;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

public final class DataMessage extends
        GeneratedMessageLite<DataMessage, DataMessage.Builder> implements
        DataMessageOrBuilder {
    /**
     * Shared empty, immutable message, also returned for IS_INITIALIZED and GET_DEFAULT_INSTANCE.
     */
    private static final DataMessage DEFAULT_INSTANCE;
    /**
     * Built lazily in GET_PARSER; volatile so the double-checked locking there publishes a
     * finished parser.
     */
    private static volatile Parser<DataMessage> PARSER;
    private String data_ = "";
    
    private DataMessage() {
    
    }
    
    /**
     * Rejecting null keeps data_ non-null, which the isEmpty checks in writeTo and
     * getSerializedSize rely on.
     */
    private void setData(
            String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        data_ = value;
    }
    
    public String getData() {
        return data_;
    }
    
    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        // An empty string is the field's default, so it is not written and an empty message
        // serializes to zero bytes.
        if (!data_.isEmpty()) {
            output.writeString(1, getData());
        }
    }
    
    @Override
    public int getSerializedSize() {
        // memoizedSerializedSize is -1 until the first computation. Example: data "abc" costs 1
        // tag byte, 1 length byte and 3 content bytes, so 5.
        int size = memoizedSerializedSize;
        if (size != -1) return size;
        
        size = 0;
        if (!data_.isEmpty()) {
            size += CodedOutputStream
                    .computeStringSize(1, getData());
        }
        memoizedSerializedSize = size;
        return size;
    }
    
    public static DataMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
    
    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }
    
    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    DataMessage, Builder> implements
            DataMessageOrBuilder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }
        
        
        /**
         * <code>string data = 1;</code>
         */
        public Builder setData(String value) {
            // copyOnWrite runs first so a message already returned by build is not changed by
            // later setters.
            copyOnWrite();
            instance.setData(value);
            return this;
        }
    }
    
    @Override
    protected final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new DataMessage();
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
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                DataMessage other = (DataMessage) arg1;
                // Presence is taken from isEmpty, so an empty string on either side counts as
                // unset in the merge.
                data_ = visitor.visitString(!data_.isEmpty(), data_, !other.data_.isEmpty(), other.data_);
                MergeFromVisitor mergeFromVisitor = MergeFromVisitor.INSTANCE;
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        // readTag returns 0 at end of input, which ends the loop; tag 10 is field
                        // 1 with the length-delimited wire type, (1 << 3) | 2.
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            case 10: {
                                String s = input.readStringRequireUtf8();
                                
                                data_ = s;
                                break;
                            }
                            default: {
                                // Unknown fields are skipped; skipField returns false on an
                                // end-group tag, which also stops reading.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Both failure paths attach the partly read message and rethrow it inside
                        // a RuntimeException.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException(
                                new InvalidProtocolBufferException(
                                        e.getMessage()).setUnfinishedMessage(this));
                    } finally {
                    }
                }
            }
            // When the merge loop ends, control falls through into this case, so MERGE_FROM_STREAM
            // also returns DEFAULT_INSTANCE.
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                if (PARSER == null) {
                    synchronized (DataMessage.class) {
                        if (PARSER == null) {
                            PARSER = new DefaultInstanceBasedParser<DataMessage>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            }
            default: {
                throw new UnsupportedOperationException();
            }
        }
    }
    
    static {
        DEFAULT_INSTANCE = new DataMessage();
        DEFAULT_INSTANCE.makeImmutable();
    }
}
