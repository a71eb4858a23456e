/*
 * Holds one logged user action as a protobuf-lite message: three string identifiers, an action
 * type number, and at most one parameter message chosen by field number 5 to 9. Setters and the
 * nested builder fill the fields. writeTo and getSerializedSize turn them into wire bytes,
 * skipping any field left at its default. dynamicMethod is the single entry point the
 * protobuf-lite runtime calls to create instances, merge one message into another, parse from a
 * stream and hand out the shared parser. actionParamCase_ and actionParam_ change together,
 * because the case number says which concrete parameter type actionParam_ must be cast to.
 */
package com.kuaishou.proto.reco;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

import unnamed.ActionLogOrBuilder;
import unnamed.CommentParam;
import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.DownloadParam;
import unnamed.EnterProfileParam;
import unnamed.ForwardParam;
import unnamed.PlayParam;

/**
 * User action log message with an optional action parameter (oneof, fields 5 to 9).
 */
public  final class CommonRecoClientLog$ActionLog extends
        GeneratedMessageLite<CommonRecoClientLog$ActionLog,
                CommonRecoClientLog$ActionLog.ActionLogBuilder> implements
        ActionLogOrBuilder {
    /**
     * Starts every string at empty rather than null, so the isEmpty tests in writeTo,
     * getSerializedSize and VISIT can run on a fresh instance without a null check.
     */
    public CommonRecoClientLog$ActionLog() {
        sessionId_ = "";
        pageId_ = "";
        itemId_ = "";
    }
    // Field number of the action parameter currently set, 0 if none
    public int actionParamCase_ = 0;
    /**
     * Holds the PlayParam, ForwardParam, CommentParam, DownloadParam or EnterProfileParam that
     * matches actionParamCase_. Its type is known only through that number, so the two must be
     * updated as a pair.
     */
    public Object actionParam_;
    /**
     * Names each oneof case by its field number, with 0 meaning no parameter is set.
     */
    public enum ActionParamCase
            implements com.google.protobuf.Internal.EnumLite {
        PLAY(5),
        FORWARD(6),
        COMMENT(7),
        DOWNLOAD(8),
        ENTER_PROFILE(9),
        ACTIONPARAM_NOT_SET(0);
        public final int value;
        private ActionParamCase(int value) {
            this.value = value;
        }

        /**
         * @param value The number of the enum to look for.
         * @return The enum associated with the given number.
         * @deprecated Use {@link #forNumber(int)} instead.
         */
        @Deprecated
        public static ActionParamCase valueOf(int value) {
            return forNumber(value);
        }

        /**
         * Maps a stored case number back to its constant. Any number other than 0 and 5 to 9
         * returns null; for example 4 is the actType field, not a oneof member.
         */
        public static ActionParamCase forNumber(int value) {
            switch (value) {
                case 5: return PLAY;
                case 6: return FORWARD;
                case 7: return COMMENT;
                case 8: return DOWNLOAD;
                case 9: return ENTER_PROFILE;
                case 0: return ACTIONPARAM_NOT_SET;
                default: return null;
            }
        }
        @Override
        public int getNumber() {
            return this.value;
        }
    };

    /**
     * Converts actionParamCase_ through forNumber, so a message with no parameter yields
     * ACTIONPARAM_NOT_SET.
     */
    public ActionParamCase
    getActionParamCase() {
        return ActionParamCase.forNumber(
                actionParamCase_);
    }

    public String sessionId_;
    public String getSessionId() {
        return sessionId_;
    }

    public String pageId_;
    public String getPageId() {
        return pageId_;
    }

    public String itemId_;
    public String getItemId() {
        return itemId_;
    }

    /**
     * Kept as the raw wire number rather than the enum. A number this enum does not list, such as
     * 40 read from a stream, therefore survives parsing and is written back unchanged.
     */
    public int actType_;
    public CommonRecoClientLog$ActionType getActType() {
        CommonRecoClientLog$ActionType result =
                CommonRecoClientLog$ActionType.forNumber(actType_);
        // forNumber returns null for numbers outside 0 to 35. Those are reported as UNRECOGNIZED
        // instead, so this getter does not hand back null.
        return result == null ? CommonRecoClientLog$ActionType.UNRECOGNIZED : result;
    }

    /**
     * Builds the message from the given builder at this call and makes PLAY the active case,
     * replacing any other parameter held before.
     */
    public final void setPlay(
            PlayParam.Builder builderForValue) {
        actionParam_ = builderForValue.build();
        actionParamCase_ = 5;
    }

    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        // Fields are written in ascending field number, and an empty string is omitted. A message
        // with default values and no parameter therefore serializes to zero bytes.
        if (!sessionId_.isEmpty()) {
            output.writeString(1, getSessionId());
        }
        if (!pageId_.isEmpty()) {
            output.writeString(2, getPageId());
        }
        if (!itemId_.isEmpty()) {
            output.writeString(3, getItemId());
        }
        // The enum is omitted when it equals ACT_UNKNOWN (0), the value a reader assumes when the
        // field is absent.
        if (actType_ != CommonRecoClientLog$ActionType.ACT_UNKNOWN.getNumber()) {
            output.writeEnum(4, actType_);
        }
        // At most one of the five parameter branches runs, picked by actionParamCase_. The cast
        // relies on actionParam_ holding the type for that case.
        if (actionParamCase_ == 5) {
            output.writeMessage(5, (PlayParam) actionParam_);
        }
        if (actionParamCase_ == 6) {
            output.writeMessage(6, (ForwardParam) actionParam_);
        }
        if (actionParamCase_ == 7) {
            output.writeMessage(7, (CommentParam) actionParam_);
        }
        if (actionParamCase_ == 8) {
            output.writeMessage(8, (DownloadParam) actionParam_);
        }
        if (actionParamCase_ == 9) {
            output.writeMessage(9, (EnterProfileParam) actionParam_);
        }
    }

    @Override
    public int getSerializedSize() {
        // memoizedSerializedSize caches the result, and -1 means not yet computed. Once the sum
        // below has been computed and stored, later calls return the cached value.
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        // Each term mirrors one write in writeTo with the same skip condition, so the size matches
        // the bytes written. For example, sessionId "ab" alone costs 1 tag byte, 1 length byte and
        // 2 data bytes, 4 in all.
        if (!sessionId_.isEmpty()) {
            size += CodedOutputStream
                    .computeStringSize(1, getSessionId());
        }
        if (!pageId_.isEmpty()) {
            size += CodedOutputStream
                    .computeStringSize(2, getPageId());
        }
        if (!itemId_.isEmpty()) {
            size += CodedOutputStream
                    .computeStringSize(3, getItemId());
        }
        if (actType_ != CommonRecoClientLog$ActionType.ACT_UNKNOWN.getNumber()) {
            size += CodedOutputStream
                    .computeEnumSize(4, actType_);
        }
        if (actionParamCase_ == 5) {
            size += CodedOutputStream
                    .computeMessageSize(5, (PlayParam) actionParam_);
        }
        if (actionParamCase_ == 6) {
            size += CodedOutputStream
                    .computeMessageSize(6, (ForwardParam) actionParam_);
        }
        if (actionParamCase_ == 7) {
            size += CodedOutputStream
                    .computeMessageSize(7, (CommentParam) actionParam_);
        }
        if (actionParamCase_ == 8) {
            size += CodedOutputStream
                    .computeMessageSize(8, (DownloadParam) actionParam_);
        }
        if (actionParamCase_ == 9) {
            size += CodedOutputStream
                    .computeMessageSize(9, (EnterProfileParam) actionParam_);
        }
        memoizedSerializedSize = size;
        return size;
    }


    /**
     * toBuilder on the shared default instance goes through the NEW_BUILDER case below, which
     * creates an ActionLogBuilder, so the cast holds.
     */
    public static ActionLogBuilder newBuilder() {
        return (ActionLogBuilder) DEFAULT_INSTANCE.toBuilder();
    }

    @Override
    public final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        // Dispatches each runtime operation by its MethodToInvoke value. Any operation not matched
        // by a case reaches the UnsupportedOperationException at the end.
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new CommonRecoClientLog$ActionLog();
            }
            case IS_INITIALIZED: {
                return DEFAULT_INSTANCE;
            }
            case MAKE_IMMUTABLE: {
                return null;
            }
            case NEW_BUILDER: {
                return new ActionLogBuilder(null);
            }
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                CommonRecoClientLog$ActionLog other = (CommonRecoClientLog$ActionLog) arg1;
                // Each scalar is passed with a has-value flag for both this message and other:
                // non-empty for strings, non-zero for actType_. The visitor returns the value to
                // keep, and during a merge a set value from other replaces this one.
                sessionId_ = visitor.visitString(
                        !sessionId_.isEmpty(), sessionId_,
                        !other.sessionId_.isEmpty(), other.sessionId_);
                pageId_ = visitor.visitString(
                        !pageId_.isEmpty(), pageId_,
                        !other.pageId_.isEmpty(), other.pageId_);
                itemId_ = visitor.visitString(
                        !itemId_.isEmpty(), itemId_,
                        !other.itemId_.isEmpty(), other.itemId_);
                actType_ = visitor.visitInt(
                        actType_ != 0, actType_,
                        other.actType_ != 0, other.actType_);
                // Switches on the other message's case. The flag passed tells the visitor whether
                // this message already holds the same case, so in a merge a matching parameter is
                // combined with the other's, and a different one is replaced by it.
                switch (other.getActionParamCase()) {
                    case PLAY: {
                        actionParam_ = visitor.visitOneofMessage(
                                actionParamCase_ == 5, actionParam_,
                                other.actionParam_);
                        break;
                    }
                    case FORWARD: {
                        actionParam_ = visitor.visitOneofMessage(
                                actionParamCase_ == 6, actionParam_,
                                other.actionParam_);
                        break;
                    }
                    case COMMENT: {
                        actionParam_ = visitor.visitOneofMessage(
                                actionParamCase_ == 7, actionParam_,
                                other.actionParam_);
                        break;
                    }
                    case DOWNLOAD: {
                        actionParam_ = visitor.visitOneofMessage(
                                actionParamCase_ == 8, actionParam_,
                                other.actionParam_);
                        break;
                    }
                    case ENTER_PROFILE: {
                        actionParam_ = visitor.visitOneofMessage(
                                actionParamCase_ == 9, actionParam_,
                                other.actionParam_);
                        break;
                    }
                    case ACTIONPARAM_NOT_SET: {
                        visitor.visitOneofNotSet(actionParamCase_ != 0);
                        break;
                    }
                }
                // The case number is copied only after the value is visited, because the flags
                // above read this message's old case. It is copied only for merges and only when
                // other has a parameter, so merging an empty message keeps this one's parameter.
                if (visitor == MergeFromVisitor
                        .INSTANCE) {
                    ActionParamCase otherCase = other.getActionParamCase();
                    if (otherCase != ActionParamCase.ACTIONPARAM_NOT_SET) {
                        actionParamCase_ = other.actionParamCase_;
                    }
                }
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                boolean done = false;
                // Reads tags until tag 0 or a tag that skipField declines. A tag is the field
                // number shifted left 3 bits plus the wire type: 10 is field 1 length-delimited,
                // 32 is field 4 varint, and 42 is field 5 length-delimited.
                while (!done) {
                    try {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            default: {
                                // Tags not listed below are skipped and their content discarded,
                                // so they are not written out again by writeTo.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                            case 10: {
                                // readStringRequireUtf8 fails with InvalidProtocolBufferException
                                // on malformed UTF-8. If the same field appears again later in the
                                // stream, its value overwrites this one.
                                String s = input.readStringRequireUtf8();

                                sessionId_ = s;
                                break;
                            }
                            case 18: {
                                String s = input.readStringRequireUtf8();

                                pageId_ = s;
                                break;
                            }
                            case 26: {
                                String s = input.readStringRequireUtf8();

                                itemId_ = s;
                                break;
                            }
                            case 32: {
                                // The raw number is stored without checking it against ActionType,
                                // so numbers the enum does not list are kept.
                                int rawValue = input.readEnum();

                                actType_ = rawValue;
                                break;
                            }
                            case 42: {
                                // If a play parameter is already held, the newly read one is
                                // merged into a builder of the old, so two occurrences of field 5
                                // combine. If another case was active, for example a forward
                                // parameter under 6, the new play parameter replaces it.
                                PlayParam.Builder subBuilder = null;
                                if (actionParamCase_ == 5) {
                                    subBuilder = ((PlayParam) actionParam_).toBuilder();
                                }
                                actionParam_ = input.readMessage(PlayParam.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom((PlayParam) actionParam_);
                                    actionParam_ = subBuilder.buildPartial();
                                }
                                actionParamCase_ = 5;
                                break;
                            }
                            case 50: {
                                ForwardParam.Builder subBuilder = null;
                                if (actionParamCase_ == 6) {
                                    subBuilder = ((ForwardParam) actionParam_).toBuilder();
                                }
                                actionParam_ = input.readMessage(ForwardParam.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom((ForwardParam) actionParam_);
                                    actionParam_ = subBuilder.buildPartial();
                                }
                                actionParamCase_ = 6;
                                break;
                            }
                            case 58: {
                                CommentParam.Builder subBuilder = null;
                                if (actionParamCase_ == 7) {
                                    subBuilder = ((CommentParam) actionParam_).toBuilder();
                                }
                                actionParam_ = input.readMessage(CommentParam.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom((CommentParam) actionParam_);
                                    actionParam_ = subBuilder.buildPartial();
                                }
                                actionParamCase_ = 7;
                                break;
                            }
                            case 66: {
                                DownloadParam.Builder subBuilder = null;
                                if (actionParamCase_ == 8) {
                                    subBuilder = ((DownloadParam) actionParam_).toBuilder();
                                }
                                actionParam_ = input.readMessage(DownloadParam.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom((DownloadParam) actionParam_);
                                    actionParam_ = subBuilder.buildPartial();
                                }
                                actionParamCase_ = 8;
                                break;
                            }
                            case 74: {
                                EnterProfileParam.Builder subBuilder = null;
                                if (actionParamCase_ == 9) {
                                    subBuilder = ((EnterProfileParam) actionParam_).toBuilder();
                                }
                                actionParam_ = input.readMessage(EnterProfileParam.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom((EnterProfileParam) actionParam_);
                                    actionParam_ = subBuilder.buildPartial();
                                }
                                actionParamCase_ = 9;
                                break;
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Parse failures leave the loop as a RuntimeException wrapping an
                        // InvalidProtocolBufferException that carries this partly filled message.
                        // Plain IOExceptions are first converted to that type.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException(
                                new InvalidProtocolBufferException(
                                        e.getMessage()).setUnfinishedMessage(this));
                    } finally {
                    }
                }
            }
            // MERGE_FROM_STREAM has no return of its own and falls through to here once its loop
            // ends, so it also yields DEFAULT_INSTANCE.
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                // Double-checked locking: the volatile PARSER is read first without the lock, and
                // the class lock lets only one thread create the parser when several arrive at
                // once.
                if (PARSER == null) {    synchronized (CommonRecoClientLog$ActionLog.class) {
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
     * Shared empty message with every string empty, actType_ 0 and no parameter. newBuilder and
     * parser start from it, and RecoReportEvent.getAction returns it when no action is set.
     */
    public static final CommonRecoClientLog$ActionLog DEFAULT_INSTANCE;
    static {
        DEFAULT_INSTANCE = new CommonRecoClientLog$ActionLog();
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static CommonRecoClientLog$ActionLog getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    // Same instance as getDefaultInstance(); used by the builder
    public static CommonRecoClientLog$ActionLog defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static volatile Parser<CommonRecoClientLog$ActionLog> PARSER;

    /**
     * Goes through the GET_PARSER case of the default instance, so all callers share the lazily
     * created PARSER.
     */
    public static Parser<CommonRecoClientLog$ActionLog> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    /**
     * The static setters let the builder change its held instance, and each forwards to the
     * matching instance setter.
     */
    public static void setSessionId(CommonRecoClientLog$ActionLog instance, String value) {
        instance.setSessionId(value);
    }

    public final void setSessionId(
            String value) {
        // Null is rejected so the field stays non-null for the isEmpty checks. An empty string is
        // accepted and means the field is not written.
        if (value == null) {
            throw new NullPointerException();
        }

        sessionId_ = value;
    }
    public static void setPageId(CommonRecoClientLog$ActionLog instance, String value) {
        instance.setPageId(value);
    }

    public final void setPageId(
            String value) {
        if (value == null) {
            throw new NullPointerException();
        }

        pageId_ = value;
    }
    public static void setItemId(CommonRecoClientLog$ActionLog instance, String value) {
        instance.setItemId(value);
    }

    public final void setItemId(
            String value) {
        if (value == null) {
            throw new NullPointerException();
        }

        itemId_ = value;
    }
    public static void setActType(CommonRecoClientLog$ActionLog instance, CommonRecoClientLog$ActionType value) {
        instance.setActType(value);
    }

    public final void setActType(CommonRecoClientLog$ActionType value) {
        // Stores the constant's number. ACT_UNKNOWN stores 0, which writeTo then omits.
        if (value == null) {
            throw new NullPointerException();
        }

        actType_ = value.getNumber();
    }
    public static void setPlay(CommonRecoClientLog$ActionLog instance, PlayParam.Builder builderForValue) {
        instance.setPlay(builderForValue);
    }

    /**
     * Mutable front for building an ActionLog. Each setter calls copyOnWrite first, so a message
     * already returned by build() is not changed by later calls. It then edits the builder's
     * instance through the static setters and returns this for chaining.
     */
    public static final class ActionLogBuilder extends
            GeneratedMessageLite.Builder<
                    CommonRecoClientLog$ActionLog, ActionLogBuilder> implements
            ActionLogOrBuilder {
        /**
         * The marker is ignored. NEW_BUILDER passes null, and this delegates to the no-argument
         * constructor.
         */
        public ActionLogBuilder(DefaultConstructorMarker marker) {
            this();
        }

        public ActionLogBuilder() {
            // The base builder is given the shared default instance as its template.
            super(CommonRecoClientLog$ActionLog.defaultInstance());
        }

        public ActionLogBuilder setSessionId(String value) {
            copyOnWrite();
            CommonRecoClientLog$ActionLog.setSessionId(instance, value);
            return this;
        }

        public ActionLogBuilder setPageId(String value) {
            copyOnWrite();
            CommonRecoClientLog$ActionLog.setPageId(instance, value);
            return this;
        }

        public ActionLogBuilder setItemId(String value) {
            copyOnWrite();
            CommonRecoClientLog$ActionLog.setItemId(instance, value);
            return this;
        }

        public ActionLogBuilder setActType(CommonRecoClientLog$ActionType value) {
            copyOnWrite();
            CommonRecoClientLog$ActionLog.setActType(instance, value);
            return this;
        }

        /**
         * The PlayParam is built inside the instance setter, so the builder argument's state is
         * read at this call, not at build().
         */
        public ActionLogBuilder setPlay(PlayParam.Builder builderForValue) {
            copyOnWrite();
            CommonRecoClientLog$ActionLog.setPlay(instance, builderForValue);
            return this;
        }

    }
}
