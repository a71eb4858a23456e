/*
 * Protobuf-lite message of two doubles, first as field 1 and second as field 2, each written only
 * when nonzero, so a zero field takes no bytes and reads back as zero. dynamicMethod answers the
 * GeneratedMessageLite base class's requests by MethodToInvoke: new instances, builders, merging
 * by visitor, parsing from a stream and the parser. DEFAULT_INSTANCE is built and frozen in the
 * static block, and it seeds both the builder and the lazily made parser.
 */
package unnamed;

import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

public final class DoublePair extends
        GeneratedMessageLite<DoublePair, DoublePair.DoublePairBuilder> implements DoublePairOrBuilder {

    public double first_;

    public double getFirst() {
        return first_;
    }

    public double second_;

    public double getSecond() {
        return second_;
    }

    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        // -0.0 also compares equal to 0D and is left out, so it parses back as +0.0. These checks
        // must match the ones in getSerializedSize, or the stated size will differ from the bytes
        // written.
        if (first_ != 0D) {
            output.writeDouble(1, first_);
        }
        if (second_ != 0D) {
            output.writeDouble(2, second_);
        }
    }

    @Override
    public int getSerializedSize() {
        // -1 marks a size not yet computed. Each present field costs one tag byte plus eight value
        // bytes, so with both fields nonzero the result is 9 + 9 = 18, and with only second set it
        // is 9.
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        if (first_ != 0D) {
            size += CodedOutputStream
                    .computeDoubleSize(1, first_);
        }
        if (second_ != 0D) {
            size += CodedOutputStream
                    .computeDoubleSize(2, second_);
        }
        // Nothing here clears the cached size, so first_ and second_ have to be set before the
        // size is first asked for.
        memoizedSerializedSize = size;
        return size;
    }

    public static final class DoublePairBuilder extends
            Builder<DoublePair, DoublePairBuilder>
            implements DoublePairOrBuilder {
        /**
         * The constructor is private, so builders come only from NEW_BUILDER, and each builder
         * starts from DEFAULT_INSTANCE.
         */
        private DoublePairBuilder() {
            super(DEFAULT_INSTANCE);
        }

    }

    @Override
    public final Object dynamicMethod(
            com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new DoublePair();
            }
            case IS_INITIALIZED: {
                // A non-null result tells the base class the message is initialized; with no
                // required fields that holds in every case.
                return DEFAULT_INSTANCE;
            }
            case MAKE_IMMUTABLE: {
                return null;
            }
            case NEW_BUILDER: {
                return new DoublePairBuilder();
            }
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                DoublePair other = (DoublePair) arg1;
                // Presence is judged as nonzero. Under MergeFromVisitor, a nonzero value in other
                // replaces this one, and a zero in other leaves this one alone.
                first_ = visitor.visitDouble(
                        first_ != 0D, first_,
                        other.first_ != 0D, other.first_);
                second_ = visitor.visitDouble(
                        second_ != 0D, second_,
                        other.second_ != 0D, other.second_);
                if (visitor == com.google.protobuf.GeneratedMessageLite.MergeFromVisitor
                        .INSTANCE) {
                }
                return this;
            }
            case MERGE_FROM_STREAM: {
                com.google.protobuf.CodedInputStream input =
                        (com.google.protobuf.CodedInputStream) arg0;
                com.google.protobuf.ExtensionRegistryLite extensionRegistry =
                        (com.google.protobuf.ExtensionRegistryLite) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        // A tag is the field number shifted left three bits, with the wire type in
                        // the low bits. So 9 is (1 << 3) | 1 and 17 is (2 << 3) | 1, type 1 being
                        // the 64-bit type a double uses. A tag of 0 means the input is exhausted.
                        int tag = input.readTag();
                        if (tag != 0) {
                            switch (tag) {
                                case 9: {

                                    first_ = input.readDouble();
                                    break;
                                }
                                case 17: {

                                    second_ = input.readDouble();
                                    break;
                                }
                                default: {
                                    // Unknown fields are skipped. skipField returns false on an
                                    // end-group tag, and that also ends the loop.
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                                }
                            }
                        } else {
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // The partly filled message is attached before wrapping, so code that
                        // unwraps the exception can see what was read before the failure.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (java.io.IOException e) {
                        throw new RuntimeException(
                                new InvalidProtocolBufferException(
                                        e.getMessage()).setUnfinishedMessage(this));
                    }
                }
            }
            // This case is also reached when the stream merge loop ends, because that case has no
            // break, so a stream merge returns DEFAULT_INSTANCE too.
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                // The parser is created with a double check. PARSER is volatile, so a thread that
                // sees it non-null outside the lock also sees a fully built parser.
                if (PARSER == null) {
                    synchronized (DoublePair.class) {
                        if (PARSER == null) {
                            PARSER = new DefaultInstanceBasedParser<DoublePair>(
                                    DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            }
        }
        throw new UnsupportedOperationException();
    }


    public static final DoublePair DEFAULT_INSTANCE;

    static {
        DoublePair defaultInstance = new DoublePair();
        // makeImmutable dispatches MAKE_IMMUTABLE, which has nothing to freeze because both fields
        // are primitives.
        defaultInstance.makeImmutable();
        DEFAULT_INSTANCE = defaultInstance;
    }

    public static DoublePair getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static volatile Parser<DoublePair> PARSER;

    public static Parser<DoublePair> parser() {
        // getParserForType asks dynamicMethod for GET_PARSER, so this returns the same lazily
        // created PARSER.
        return DEFAULT_INSTANCE.getParserForType();
    }
}
