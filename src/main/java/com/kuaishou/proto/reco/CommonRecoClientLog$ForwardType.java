/*
 * Lists forwarding target codes 0 to 5 with their wire numbers, plus UNRECOGNIZED for numbers
 * outside that set. forNumber and the internal map convert numbers to constants, and getNumber
 * converts back.
 */
package com.kuaishou.proto.reco;

import com.google.protobuf.Internal;

public enum CommonRecoClientLog$ForwardType
        implements Internal.EnumLite {
    /**
     * <code>FW_UNKNOWN = 0;</code>
     */
    FW_UNKNOWN(0),
    /**
     * <code>FW_WECHAT = 1;</code>
     */
    FW_WECHAT(1),
    /**
     * <code>FW_WECHAT_TIMELINE = 2;</code>
     */
    FW_WECHAT_TIMELINE(2),
    /**
     * <code>FW_QZONE = 3;</code>
     */
    FW_QZONE(3),
    /**
     * <code>FW_QQ = 4;</code>
     */
    FW_QQ(4),
    /**
     * <code>FW_WEIBO = 5;</code>
     */
    FW_WEIBO(5),
    /**
     * Never returned by forNumber, and its number is -1.
     */
    UNRECOGNIZED(-1),
    ;

    /**
     * <code>FW_UNKNOWN = 0;</code>
     */
    public static final int FW_UNKNOWN_VALUE = 0;
    /**
     * <code>FW_WECHAT = 1;</code>
     */
    public static final int FW_WECHAT_VALUE = 1;
    /**
     * <code>FW_WECHAT_TIMELINE = 2;</code>
     */
    public static final int FW_WECHAT_TIMELINE_VALUE = 2;
    /**
     * <code>FW_QZONE = 3;</code>
     */
    public static final int FW_QZONE_VALUE = 3;
    /**
     * <code>FW_QQ = 4;</code>
     */
    public static final int FW_QQ_VALUE = 4;
    /**
     * <code>FW_WEIBO = 5;</code>
     */
    public static final int FW_WEIBO_VALUE = 5;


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
    public static CommonRecoClientLog$ForwardType valueOf(int value) {
        return forNumber(value);
    }

    /**
     * Numbers outside 0 to 5 give null, for example 6 or -1.
     */
    public static CommonRecoClientLog$ForwardType forNumber(int value) {
        switch (value) {
            case 0: return FW_UNKNOWN;
            case 1: return FW_WECHAT;
            case 2: return FW_WECHAT_TIMELINE;
            case 3: return FW_QZONE;
            case 4: return FW_QQ;
            case 5: return FW_WEIBO;
            default: return null;
        }
    }

    public static Internal.EnumLiteMap<CommonRecoClientLog$ForwardType>
    internalGetValueMap() {
        return internalValueMap;
    }
    /**
     * Created once at class initialization. findValueByNumber forwards to forNumber, so unlisted
     * numbers give null here too.
     */
    public static final Internal.EnumLiteMap<
            CommonRecoClientLog$ForwardType> internalValueMap =
            new Internal.EnumLiteMap<CommonRecoClientLog$ForwardType>() {
                @Override
                public CommonRecoClientLog$ForwardType findValueByNumber(int number) {
                    return CommonRecoClientLog$ForwardType.forNumber(number);
                }
            };

    /**
     * Wire number from the constructor, which getNumber returns unchanged.
     */
    public final int value;

    private CommonRecoClientLog$ForwardType(int value) {
        this.value = value;
    }
}
