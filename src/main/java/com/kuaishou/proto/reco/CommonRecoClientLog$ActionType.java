/*
 * Lists the action type codes an action log can carry, each tied to a fixed wire number from 0 to
 * 35, plus UNRECOGNIZED for numbers outside that set. forNumber turns a stored number into a
 * constant and getNumber goes the other way. The _VALUE constants repeat the same numbers as
 * compile-time ints, usable for example as switch labels. internalValueMap wraps forNumber for
 * runtime code that looks enum values up by number.
 */
package com.kuaishou.proto.reco;

import com.google.protobuf.Internal;

/**
 * The numbers are part of the wire format: a message written with ACT_PLAY carries 4, so
 * renumbering a constant changes the meaning of logs already stored or sent. A new code needs a
 * fresh number, a case in forNumber and a matching _VALUE constant.
 */
public enum CommonRecoClientLog$ActionType
        implements Internal.EnumLite {
    /**
     * <code>ACT_UNKNOWN = 0;</code>
     */
    ACT_UNKNOWN(0),
    /**
     * <code>ACT_SHOW = 1;</code>
     */
    ACT_SHOW(1),
    /**
     * <code>ACT_CLICK = 2;</code>
     */
    ACT_CLICK(2),
    /**
     * <code>ACT_LIKE = 3;</code>
     */
    ACT_LIKE(3),
    /**
     * <code>ACT_PLAY = 4;</code>
     */
    ACT_PLAY(4),
    /**
     * <code>ACT_FORWARD = 5;</code>
     */
    ACT_FORWARD(5),
    /**
     * <code>ACT_UNLIKE = 6;</code>
     */
    ACT_UNLIKE(6),
    /**
     * <code>ACT_MARK = 7;</code>
     */
    ACT_MARK(7),
    /**
     * <code>ACT_UNMARK = 8;</code>
     */
    ACT_UNMARK(8),
    /**
     * <code>ACT_FOLLOW = 9;</code>
     */
    ACT_FOLLOW(9),
    /**
     * <code>ACT_UNFOLLOW = 10;</code>
     */
    ACT_UNFOLLOW(10),
    /**
     * <code>ACT_COMMENT = 11;</code>
     */
    ACT_COMMENT(11),
    /**
     * <code>ACT_REPLY = 12;</code>
     */
    ACT_REPLY(12),
    /**
     * <code>ACT_DOWNLOAD = 13;</code>
     */
    ACT_DOWNLOAD(13),
    /**
     * <code>ACT_REPORT = 14;</code>
     */
    ACT_REPORT(14),
    /**
     * <code>ACT_ENTER_PROFILE = 15;</code>
     */
    ACT_ENTER_PROFILE(15),
    /**
     * <code>ACT_CLICK_MORE = 16;</code>
     */
    ACT_CLICK_MORE(16),
    /**
     * <code>ACT_CLICK_DETAIL = 17;</code>
     */
    ACT_CLICK_DETAIL(17),
    /**
     * <code>ACT_SHORT_VIEW = 18;</code>
     */
    ACT_SHORT_VIEW(18),
    /**
     * <code>ACT_LONG_VIEW = 19;</code>
     */
    ACT_LONG_VIEW(19),
    /**
     * <code>ACT_FINISH_VIEW = 20;</code>
     */
    ACT_FINISH_VIEW(20),
    /**
     * <code>ACT_EFFECTIVE_VIEW = 21;</code>
     */
    ACT_EFFECTIVE_VIEW(21),
    /**
     * <code>ACT_VIEW_COMMENT = 22;</code>
     */
    ACT_VIEW_COMMENT(22),
    /**
     * <code>ACT_CLICK_SHARE_BUTTON = 23;</code>
     */
    ACT_CLICK_SHARE_BUTTON(23),
    /**
     * <code>ACT_CHOOSE_SHARE_PLATFORM = 24;</code>
     */
    ACT_CHOOSE_SHARE_PLATFORM(24),
    /**
     * <code>ACT_WATCH_TIME = 25;</code>
     */
    ACT_WATCH_TIME(25),
    /**
     * <code>ACT_REPORT_PLAY = 26;</code>
     */
    ACT_REPORT_PLAY(26),
    /**
     * <code>ACT_DANMAKU = 27;</code>
     */
    ACT_DANMAKU(27),
    /**
     * <code>ACT_NEGATIVE_FEEDBACK = 28;</code>
     */
    ACT_NEGATIVE_FEEDBACK(28),
    /**
     * <code>ACT_BLACKLIST = 29;</code>
     */
    ACT_BLACKLIST(29),
    /**
     * <code>ACT_BLACKLIST_UNFOLLOW = 30;</code>
     */
    ACT_BLACKLIST_UNFOLLOW(30),
    /**
     * <code>ACT_MAKE = 31;</code>
     */
    ACT_MAKE(31),
    /**
     * <code>ACT_SHARE_CLICK = 32;</code>
     */
    ACT_SHARE_CLICK(32),
    /**
     * <code>ACT_LIKE_COMMENT = 33;</code>
     */
    ACT_LIKE_COMMENT(33),
    /**
     * <code>ACT_EXPORT = 34;</code>
     */
    ACT_EXPORT(34),
    /**
     * <code>ACT_EXPORT_FINISH = 35;</code>
     */
    ACT_EXPORT_FINISH(35),
    /**
     * Never returned by forNumber. ActionLog.getActType substitutes it when the stored number has
     * no constant here, for example 36. Its number is -1.
     */
    UNRECOGNIZED(-1),
    ;

    /**
     * <code>ACT_UNKNOWN = 0;</code>
     */
    public static final int ACT_UNKNOWN_VALUE = 0;
    /**
     * <code>ACT_SHOW = 1;</code>
     */
    public static final int ACT_SHOW_VALUE = 1;
    /**
     * <code>ACT_CLICK = 2;</code>
     */
    public static final int ACT_CLICK_VALUE = 2;
    /**
     * <code>ACT_LIKE = 3;</code>
     */
    public static final int ACT_LIKE_VALUE = 3;
    /**
     * <code>ACT_PLAY = 4;</code>
     */
    public static final int ACT_PLAY_VALUE = 4;
    /**
     * <code>ACT_FORWARD = 5;</code>
     */
    public static final int ACT_FORWARD_VALUE = 5;
    /**
     * <code>ACT_UNLIKE = 6;</code>
     */
    public static final int ACT_UNLIKE_VALUE = 6;
    /**
     * <code>ACT_MARK = 7;</code>
     */
    public static final int ACT_MARK_VALUE = 7;
    /**
     * <code>ACT_UNMARK = 8;</code>
     */
    public static final int ACT_UNMARK_VALUE = 8;
    /**
     * <code>ACT_FOLLOW = 9;</code>
     */
    public static final int ACT_FOLLOW_VALUE = 9;
    /**
     * <code>ACT_UNFOLLOW = 10;</code>
     */
    public static final int ACT_UNFOLLOW_VALUE = 10;
    /**
     * <code>ACT_COMMENT = 11;</code>
     */
    public static final int ACT_COMMENT_VALUE = 11;
    /**
     * <code>ACT_REPLY = 12;</code>
     */
    public static final int ACT_REPLY_VALUE = 12;
    /**
     * <code>ACT_DOWNLOAD = 13;</code>
     */
    public static final int ACT_DOWNLOAD_VALUE = 13;
    /**
     * <code>ACT_REPORT = 14;</code>
     */
    public static final int ACT_REPORT_VALUE = 14;
    /**
     * <code>ACT_ENTER_PROFILE = 15;</code>
     */
    public static final int ACT_ENTER_PROFILE_VALUE = 15;
    /**
     * <code>ACT_CLICK_MORE = 16;</code>
     */
    public static final int ACT_CLICK_MORE_VALUE = 16;
    /**
     * <code>ACT_CLICK_DETAIL = 17;</code>
     */
    public static final int ACT_CLICK_DETAIL_VALUE = 17;
    /**
     * <code>ACT_SHORT_VIEW = 18;</code>
     */
    public static final int ACT_SHORT_VIEW_VALUE = 18;
    /**
     * <code>ACT_LONG_VIEW = 19;</code>
     */
    public static final int ACT_LONG_VIEW_VALUE = 19;
    /**
     * <code>ACT_FINISH_VIEW = 20;</code>
     */
    public static final int ACT_FINISH_VIEW_VALUE = 20;
    /**
     * <code>ACT_EFFECTIVE_VIEW = 21;</code>
     */
    public static final int ACT_EFFECTIVE_VIEW_VALUE = 21;
    /**
     * <code>ACT_VIEW_COMMENT = 22;</code>
     */
    public static final int ACT_VIEW_COMMENT_VALUE = 22;
    /**
     * <code>ACT_CLICK_SHARE_BUTTON = 23;</code>
     */
    public static final int ACT_CLICK_SHARE_BUTTON_VALUE = 23;
    /**
     * <code>ACT_CHOOSE_SHARE_PLATFORM = 24;</code>
     */
    public static final int ACT_CHOOSE_SHARE_PLATFORM_VALUE = 24;
    /**
     * <code>ACT_WATCH_TIME = 25;</code>
     */
    public static final int ACT_WATCH_TIME_VALUE = 25;
    /**
     * <code>ACT_REPORT_PLAY = 26;</code>
     */
    public static final int ACT_REPORT_PLAY_VALUE = 26;
    /**
     * <code>ACT_DANMAKU = 27;</code>
     */
    public static final int ACT_DANMAKU_VALUE = 27;
    /**
     * <code>ACT_NEGATIVE_FEEDBACK = 28;</code>
     */
    public static final int ACT_NEGATIVE_FEEDBACK_VALUE = 28;
    /**
     * <code>ACT_BLACKLIST = 29;</code>
     */
    public static final int ACT_BLACKLIST_VALUE = 29;
    /**
     * <code>ACT_BLACKLIST_UNFOLLOW = 30;</code>
     */
    public static final int ACT_BLACKLIST_UNFOLLOW_VALUE = 30;
    /**
     * <code>ACT_MAKE = 31;</code>
     */
    public static final int ACT_MAKE_VALUE = 31;
    /**
     * <code>ACT_SHARE_CLICK = 32;</code>
     */
    public static final int ACT_SHARE_CLICK_VALUE = 32;
    /**
     * <code>ACT_LIKE_COMMENT = 33;</code>
     */
    public static final int ACT_LIKE_COMMENT_VALUE = 33;
    /**
     * <code>ACT_EXPORT = 34;</code>
     */
    public static final int ACT_EXPORT_VALUE = 34;
    /**
     * <code>ACT_EXPORT_FINISH = 35;</code>
     */
    public static final int ACT_EXPORT_FINISH_VALUE = 35;


    /**
     * Returns the number given in the constructor, the same number written to the wire. For
     * UNRECOGNIZED that is -1.
     */
    @Override
    public final int getNumber() {
        return value;
    }

    /**
     * @param value The number of the enum to look for.
     * @return The enum associated with the given number.
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static CommonRecoClientLog$ActionType valueOf(int value) {
        // Behaves exactly like forNumber, including returning null for numbers not listed.
        return forNumber(value);
    }

    /**
     * Looks numbers up with an explicit switch, so the result does not depend on declaration
     * order. Numbers outside 0 to 35, including -1, return null, and callers choose the fallback,
     * as ActionLog.getActType does with UNRECOGNIZED.
     */
    public static CommonRecoClientLog$ActionType forNumber(int value) {
        switch (value) {
            case 0: return ACT_UNKNOWN;
            case 1: return ACT_SHOW;
            case 2: return ACT_CLICK;
            case 3: return ACT_LIKE;
            case 4: return ACT_PLAY;
            case 5: return ACT_FORWARD;
            case 6: return ACT_UNLIKE;
            case 7: return ACT_MARK;
            case 8: return ACT_UNMARK;
            case 9: return ACT_FOLLOW;
            case 10: return ACT_UNFOLLOW;
            case 11: return ACT_COMMENT;
            case 12: return ACT_REPLY;
            case 13: return ACT_DOWNLOAD;
            case 14: return ACT_REPORT;
            case 15: return ACT_ENTER_PROFILE;
            case 16: return ACT_CLICK_MORE;
            case 17: return ACT_CLICK_DETAIL;
            case 18: return ACT_SHORT_VIEW;
            case 19: return ACT_LONG_VIEW;
            case 20: return ACT_FINISH_VIEW;
            case 21: return ACT_EFFECTIVE_VIEW;
            case 22: return ACT_VIEW_COMMENT;
            case 23: return ACT_CLICK_SHARE_BUTTON;
            case 24: return ACT_CHOOSE_SHARE_PLATFORM;
            case 25: return ACT_WATCH_TIME;
            case 26: return ACT_REPORT_PLAY;
            case 27: return ACT_DANMAKU;
            case 28: return ACT_NEGATIVE_FEEDBACK;
            case 29: return ACT_BLACKLIST;
            case 30: return ACT_BLACKLIST_UNFOLLOW;
            case 31: return ACT_MAKE;
            case 32: return ACT_SHARE_CLICK;
            case 33: return ACT_LIKE_COMMENT;
            case 34: return ACT_EXPORT;
            case 35: return ACT_EXPORT_FINISH;
            // Returns null rather than UNRECOGNIZED, so a caller can tell an unlisted number from
            // a listed one.
            default: return null;
        }
    }

    /**
     * Returns the same shared lookup map object on every call.
     */
    public static Internal.EnumLiteMap<CommonRecoClientLog$ActionType>
    internalGetValueMap() {
        return internalValueMap;
    }
    /**
     * Map object created once at class initialization. findValueByNumber delegates to forNumber,
     * so it also gives null for unlisted numbers, for example 99.
     */
    public static final Internal.EnumLiteMap<
            CommonRecoClientLog$ActionType> internalValueMap =
            new Internal.EnumLiteMap<CommonRecoClientLog$ActionType>() {
                @Override
                public CommonRecoClientLog$ActionType findValueByNumber(int number) {
                    return CommonRecoClientLog$ActionType.forNumber(number);
                }
            };

    /**
     * Wire number of this constant, fixed at construction.
     */
    public final int value;

    /**
     * Each constant passes its number here. Nothing checks for duplicates, so a new constant given
     * an existing number would report that number while forNumber still returns only the constant
     * listed in its switch.
     */
    private CommonRecoClientLog$ActionType(int value) {
        this.value = value;
    }
}
