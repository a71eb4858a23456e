/*
 * Protobuf lite message with a single string field, data, field number 1. The static block builds
 * an immutable empty DEFAULT_INSTANCE. Builders start from it, and Builder.setData copies on write
 * before calling the private setter. The runtime drives creation, merging and parsing through
 * dynamicMethod, while writeTo and getSerializedSize skip the field when it is empty.
 */
package unnamed;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

public final class TextPayloadMessage extends
        GeneratedMessageLite<TextPayloadMessage,
                TextPayloadMessage.Builder> implements
        TextPayloadMessageOrBuilder {
    /**
     * Template for builders and the answer to GET_DEFAULT_INSTANCE and IS_INITIALIZED.
     */
    private static final TextPayloadMessage DEFAULT_INSTANCE;
    /**
     * Built at most once in GET_PARSER; volatile so the double-checked locking there publishes it
     * correctly.
     */
    private static volatile Parser<TextPayloadMessage> PARSER;
    private String data_ = "";
    
    private TextPayloadMessage() {
    
    }
    
    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    TextPayloadMessage, Builder> implements
            TextPayloadMessageOrBuilder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }
        
        
        /**
         * <code>string data = 1;</code>
         */
        public Builder setData(String value) {
            // copyOnWrite first copies an instance that has already been built, so earlier build
            // results stay unchanged.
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
                return new TextPayloadMessage();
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
                TextPayloadMessage other = (TextPayloadMessage) arg1;
                // isEmpty serves as presence, so an empty string on either side counts as unset.
                data_ = visitor.visitString(!data_.isEmpty(), data_, !other.data_.isEmpty(), other.data_);
                GeneratedMessageLite.MergeFromVisitor mergeFromVisitor = GeneratedMessageLite.MergeFromVisitor.INSTANCE;
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        // Tag 0 marks end of input. Tag 10 encodes field 1 with wire type 2,
                        // length-delimited: (1 << 3) | 2 = 10. Invalid UTF-8 makes
                        // readStringRequireUtf8 throw.
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            case 10: {
                                data_ = input.readStringRequireUtf8();
                                break;
                            }
                            default: {
                                // Fields with other numbers are skipped; a false result from
                                // skipField, on an end-group tag, stops reading.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Errors carry the partly filled message and are rethrown inside a
                        // RuntimeException.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException(
                                new InvalidProtocolBufferException(
                                        e.getMessage()).setUnfinishedMessage(this));
                    } finally {
                    }
                }
            }
            // After the merge loop, execution falls through to here, so a stream merge also
            // returns DEFAULT_INSTANCE.
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                if (PARSER == null) {
                    synchronized (TextPayloadMessage.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<TextPayloadMessage>(DEFAULT_INSTANCE);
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
        DEFAULT_INSTANCE = new TextPayloadMessage();
        DEFAULT_INSTANCE.makeImmutable();
    }
    
    /**
     * Null is rejected so data_ stays non-null for the isEmpty checks.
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
        // An empty value is the field's default and is not written, so an empty message is zero
        // bytes.
        if (!data_.isEmpty()) {
            output.writeString(1, getData());
        }
    }
    
    @Override
    public int getSerializedSize() {
        // -1 means not yet computed. Example: data "hi" costs 1 tag byte, 1 length byte and 2
        // content bytes, so 4.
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
    
    public static TextPayloadMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
    
    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }
    
}
