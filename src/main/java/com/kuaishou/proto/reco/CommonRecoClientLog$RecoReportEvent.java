/*
 * Wraps one client report event as a protobuf-lite message whose only content is a oneof: a real
 * show log (field 1), an action log (field 2) or a multi show log (field 3). dataCase_ records
 * which field number is active and data_ holds the matching message, so each reader casts data_
 * according to that number. Setters and the builder put a value in, writeTo and getSerializedSize
 * emit just the active case, and dynamicMethod lets the runtime create, merge and parse messages
 * and fetch the parser. An ActionLog is nested whole as field 2, so its own serialization runs
 * inside this one.
 */
package com.kuaishou.proto.reco;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.MultiShowLog;
import unnamed.RealShowLog;
import unnamed.RecoReportEventOrBuilder;

/**
 * Report event carrying exactly one of a real show log, an action log or a multi show log.
 */
public  final class CommonRecoClientLog$RecoReportEvent extends
        GeneratedMessageLite<CommonRecoClientLog$RecoReportEvent,
                CommonRecoClientLog$RecoReportEvent.RecoReportEventBuilder> implements
        RecoReportEventOrBuilder {
    /**
     * No field needs initializing: with dataCase_ at 0, none of the methods here reads data_.
     */
    public CommonRecoClientLog$RecoReportEvent() {
    }
    // Field number of the data currently set, 0 if none
    public int dataCase_ = 0;
    /**
     * Holds the RealShowLog, ActionLog or MultiShowLog matching dataCase_. It stays null until a
     * case is set.
     */
    public Object data_;
    /**
     * Case numbers match the field numbers, and 0 means no data.
     */
    public enum DataCase
            implements com.google.protobuf.Internal.EnumLite {
        REAL_SHOW(1),
        ACTION(2),
        MULTI_SHOW(3),
        DATA_NOT_SET(0);
        public final int value;
        private DataCase(int value) {
            this.value = value;
        }

        /**
         * @param value The number of the enum to look for.
         * @return The enum associated with the given number.
         * @deprecated Use {@link #forNumber(int)} instead.
         */
        @Deprecated
        public static DataCase valueOf(int value) {
            return forNumber(value);
        }

        /**
         * Numbers other than 0 to 3 give null.
         */
        public static DataCase forNumber(int value) {
            switch (value) {
                case 1: return REAL_SHOW;
                case 2: return ACTION;
                case 3: return MULTI_SHOW;
                case 0: return DATA_NOT_SET;
                default: return null;
            }
        }
        @Override
        public int getNumber() {
            return this.value;
        }
    };

    public DataCase
    getDataCase() {
        return DataCase.forNumber(
                dataCase_);
    }

    /**
     * Does not return null: when another case or none is active, the RealShowLog default instance
     * comes back. This getter alone cannot tell an unset field from an empty log; use getDataCase
     * for that.
     */
    public RealShowLog getRealShow() {
        if (dataCase_ == 1) {
            return (RealShowLog) data_;
        }
        return RealShowLog.getDefaultInstance();
    }
    /**
     * Setting a value replaces whichever case was active. For example, an ActionLog set earlier is
     * dropped, and getAction then returns the default.
     */
    public final void setRealShow(RealShowLog value) {
        if (value == null) {
            throw new NullPointerException();
        }
        data_ = value;
        dataCase_ = 1;
    }


    /**
     * Like getRealShow, falls back to the shared empty ActionLog when field 2 is not active.
     */
    public CommonRecoClientLog$ActionLog getAction() {
        if (dataCase_ == 2) {
            return (CommonRecoClientLog$ActionLog) data_;
        }
        return CommonRecoClientLog$ActionLog.getDefaultInstance();
    }
    /**
     * Null is refused because writeTo and getAction cast data_ whenever the case is 2.
     */
    public final void setAction(CommonRecoClientLog$ActionLog value) {
        if (value == null) {
            throw new NullPointerException();
        }
        data_ = value;
        dataCase_ = 2;
    }


    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        // Only the branch matching dataCase_ writes. With no case set, the message is zero bytes
        // long.
        if (dataCase_ == 1) {
            output.writeMessage(1, (RealShowLog) data_);
        }
        if (dataCase_ == 2) {
            output.writeMessage(2, (CommonRecoClientLog$ActionLog) data_);
        }
        if (dataCase_ == 3) {
            output.writeMessage(3, (MultiShowLog) data_);
        }
    }

    @Override
    public int getSerializedSize() {
        // Cached in memoizedSerializedSize, where -1 means not computed yet.
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        if (dataCase_ == 1) {
            size += CodedOutputStream
                    .computeMessageSize(1, (RealShowLog) data_);
        }
        // An embedded message costs its tag, a length varint and its own size. An ActionLog of 4
        // bytes adds 1 + 1 + 4 = 6 here.
        if (dataCase_ == 2) {
            size += CodedOutputStream
                    .computeMessageSize(2, (CommonRecoClientLog$ActionLog) data_);
        }
        if (dataCase_ == 3) {
            size += CodedOutputStream
                    .computeMessageSize(3, (MultiShowLog) data_);
        }
        memoizedSerializedSize = size;
        return size;
    }


    /**
     * The cast holds because NEW_BUILDER creates a RecoReportEventBuilder.
     */
    public static RecoReportEventBuilder newBuilder() {
        return (RecoReportEventBuilder) DEFAULT_INSTANCE.toBuilder();
    }

    @Override
    public final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new CommonRecoClientLog$RecoReportEvent();
            }
            case IS_INITIALIZED: {
                return DEFAULT_INSTANCE;
            }
            case MAKE_IMMUTABLE: {
                return null;
            }
            case NEW_BUILDER: {
                return new RecoReportEventBuilder(null);
            }
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                CommonRecoClientLog$RecoReportEvent other = (CommonRecoClientLog$RecoReportEvent) arg1;
                // The flag passed tells the visitor whether this message already holds the same
                // case. In a merge, a matching message is combined with the other's, and a
                // different one is replaced.
                switch (other.getDataCase()) {
                    case REAL_SHOW: {
                        data_ = visitor.visitOneofMessage(
                                dataCase_ == 1, data_,
                                other.data_);
                        break;
                    }
                    case ACTION: {
                        data_ = visitor.visitOneofMessage(
                                dataCase_ == 2, data_,
                                other.data_);
                        break;
                    }
                    case MULTI_SHOW: {
                        data_ = visitor.visitOneofMessage(
                                dataCase_ == 3, data_,
                                other.data_);
                        break;
                    }
                    case DATA_NOT_SET: {
                        visitor.visitOneofNotSet(dataCase_ != 0);
                        break;
                    }
                }
                // The case number is copied after the value is visited, because the flags above
                // read this message's old case. An other message with no data leaves this case
                // untouched.
                if (visitor == MergeFromVisitor
                        .INSTANCE) {
                    DataCase otherCase = other.getDataCase();
                    if (otherCase != DataCase.DATA_NOT_SET) {
                        dataCase_ = other.dataCase_;
                    }
                }
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                boolean done = false;
                // Tags 10, 18 and 26 are fields 1, 2 and 3 with wire type 2, since 1 shifted left
                // 3 bits plus 2 gives 10. Tag 0 ends the loop, and tags not listed below are
                // skipped.
                while (!done) {
                    try {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            default: {
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                            case 10: {
                                RealShowLog.Builder subBuilder = null;
                                if (dataCase_ == 1) {
                                    subBuilder = ((RealShowLog) data_).toBuilder();
                                }
                                data_ = input.readMessage(RealShowLog.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom((RealShowLog) data_);
                                    data_ = subBuilder.buildPartial();
                                }
                                dataCase_ = 1;
                                break;
                            }
                            case 18: {
                                // When an action log is already held, the newly read one is merged
                                // into a builder of the old, so two field-2 entries combine field
                                // by field, with later non-empty strings winning. If a real show
                                // was held instead, it is discarded.
                                CommonRecoClientLog$ActionLog.ActionLogBuilder subBuilder = null;
                                if (dataCase_ == 2) {
                                    subBuilder = ((CommonRecoClientLog$ActionLog) data_).toBuilder();
                                }
                                data_ = input.readMessage(CommonRecoClientLog$ActionLog.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom((CommonRecoClientLog$ActionLog) data_);
                                    data_ = subBuilder.buildPartial();
                                }
                                dataCase_ = 2;
                                break;
                            }
                            case 26: {
                                MultiShowLog.Builder subBuilder = null;
                                if (dataCase_ == 3) {
                                    subBuilder = ((MultiShowLog) data_).toBuilder();
                                }
                                data_ = input.readMessage(MultiShowLog.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom((MultiShowLog) data_);
                                    data_ = subBuilder.buildPartial();
                                }
                                dataCase_ = 3;
                                break;
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Errors are rethrown as a RuntimeException wrapping an
                        // InvalidProtocolBufferException that holds the partly parsed message.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException(
                                new InvalidProtocolBufferException(
                                        e.getMessage()).setUnfinishedMessage(this));
                    } finally {
                    }
                }
            }
            // Reached by fall-through when the stream loop ends, so MERGE_FROM_STREAM also returns
            // DEFAULT_INSTANCE.
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                // Double-checked locking on the volatile PARSER, so one parser is created and
                // shared across threads.
                if (PARSER == null) {    synchronized (CommonRecoClientLog$RecoReportEvent.class) {
                    if (PARSER == null) {
                        PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                    }
                }
                }
                return PARSER;
            }
        }
        throw new UnsupportedOperationException();
    }


    /**
     * Shared empty event with no case set, used as the template for newBuilder and the parser.
     */
    public static final CommonRecoClientLog$RecoReportEvent DEFAULT_INSTANCE;
    static {
        DEFAULT_INSTANCE = new CommonRecoClientLog$RecoReportEvent();
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static CommonRecoClientLog$RecoReportEvent getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    // Same instance as getDefaultInstance(); used by the builder
    public static CommonRecoClientLog$RecoReportEvent defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static volatile Parser<CommonRecoClientLog$RecoReportEvent> PARSER;

    public static Parser<CommonRecoClientLog$RecoReportEvent> parser() {
        // Routes through GET_PARSER on the default instance, so all callers share PARSER.
        return DEFAULT_INSTANCE.getParserForType();
    }

    public static void setRealShow(CommonRecoClientLog$RecoReportEvent instance, RealShowLog value) {
        instance.setRealShow(value);
    }
    public static void setAction(CommonRecoClientLog$RecoReportEvent instance, CommonRecoClientLog$ActionLog value) {
        instance.setAction(value);
    }

    /**
     * Each setter runs copyOnWrite before changing the held instance, so messages already built
     * keep their state, and then returns this for chaining. Setting one case replaces another set
     * earlier on the same builder.
     */
    public static final class RecoReportEventBuilder extends
            GeneratedMessageLite.Builder<
                    CommonRecoClientLog$RecoReportEvent, RecoReportEventBuilder> implements
            RecoReportEventOrBuilder {
        /**
         * The marker argument is ignored. NEW_BUILDER passes null.
         */
        public RecoReportEventBuilder(DefaultConstructorMarker marker) {
            this();
        }

        public RecoReportEventBuilder() {
            super(CommonRecoClientLog$RecoReportEvent.defaultInstance());
        }

        public RecoReportEventBuilder setRealShow(RealShowLog value) {
            copyOnWrite();
            CommonRecoClientLog$RecoReportEvent.setRealShow(instance, value);
            return this;
        }

        public RecoReportEventBuilder setAction(CommonRecoClientLog$ActionLog value) {
            copyOnWrite();
            CommonRecoClientLog$RecoReportEvent.setAction(instance, value);
            return this;
        }

    }
}
