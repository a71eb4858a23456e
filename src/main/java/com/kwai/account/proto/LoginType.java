/*
 * A protobuf lite enum that maps login types to their wire numbers 0 through 9. getNumber returns
 * each constant's number, and forNumber maps a number back to its constant. internalValueMap lets
 * the protobuf runtime resolve numbers through the same forNumber switch.
 */
package com.kwai.account.proto;

public enum LoginType
    implements com.google.protobuf.Internal.EnumLite {
  /**
   * <code>UNKNOWN = 0;</code>
   */
  UNKNOWN(0),
  /**
   * <code>PHONE = 1;</code>
   */
  PHONE(1),
  /**
   * <code>KUAISHOU = 2;</code>
   */
  KUAISHOU(2),
  /**
   * <code>WECHAT = 3;</code>
   */
  WECHAT(3),
  /**
   * <code>QQ = 4;</code>
   */
  QQ(4),
  /**
   * <code>SINA = 5;</code>
   */
  SINA(5),
  /**
   * <code>VISITOR = 6;</code>
   */
  VISITOR(6),
  /**
   * <code>APPLE = 7;</code>
   */
  APPLE(7),
  /**
   * <code>Google = 8;</code>
   */
  Google(8),
  /**
   * <code>FACEBOOK = 9;</code>
   */
  FACEBOOK(9),
  /**
   * UNRECOGNIZED has no entry in forNumber, so forNumber(-1) gives null, while getNumber on this
   * constant returns -1.
   */
  UNRECOGNIZED(-1),
  ;

  /**
   * <code>UNKNOWN = 0;</code>
   */
  public static final int UNKNOWN_VALUE = 0;
  /**
   * <code>PHONE = 1;</code>
   */
  public static final int PHONE_VALUE = 1;
  /**
   * <code>KUAISHOU = 2;</code>
   */
  public static final int KUAISHOU_VALUE = 2;
  /**
   * <code>WECHAT = 3;</code>
   */
  public static final int WECHAT_VALUE = 3;
  /**
   * <code>QQ = 4;</code>
   */
  public static final int QQ_VALUE = 4;
  /**
   * <code>SINA = 5;</code>
   */
  public static final int SINA_VALUE = 5;
  /**
   * <code>VISITOR = 6;</code>
   */
  public static final int VISITOR_VALUE = 6;
  /**
   * <code>APPLE = 7;</code>
   */
  public static final int APPLE_VALUE = 7;
  /**
   * <code>Google = 8;</code>
   */
  public static final int Google_VALUE = 8;
  /**
   * <code>FACEBOOK = 9;</code>
   */
  public static final int FACEBOOK_VALUE = 9;


  /**
   * Reads the value passed to the constructor, e.g. 8 for Google, so it matches the Google_VALUE
   * constant.
   */
  @Override
  public final int getNumber() {
    return value;
  }

  /**
   * @deprecated Use {@link #forNumber(int)} instead.
   */
  @Deprecated
  public static LoginType valueOf(int value) {
    return forNumber(value);
  }

  /**
   * Returns null for any number outside 0 to 9, so callers must handle null. For example,
   * forNumber(9) gives FACEBOOK, while forNumber(10) and forNumber(-1) both give null.
   */
  public static LoginType forNumber(int value) {
    switch (value) {
      case 0: return UNKNOWN;
      case 1: return PHONE;
      case 2: return KUAISHOU;
      case 3: return WECHAT;
      case 4: return QQ;
      case 5: return SINA;
      case 6: return VISITOR;
      case 7: return APPLE;
      case 8: return Google;
      case 9: return FACEBOOK;
      default: return null;
    }
  }

  public static com.google.protobuf.Internal.EnumLiteMap<LoginType>
      internalGetValueMap() {
    return internalValueMap;
  }
  /**
   * A single shared anonymous map whose lookups go through forNumber, so unknown numbers also come
   * back as null here.
   */
  public static final com.google.protobuf.Internal.EnumLiteMap<
      LoginType> internalValueMap =
        new com.google.protobuf.Internal.EnumLiteMap<LoginType>() {
          @Override
          public LoginType findValueByNumber(int number) {
            return LoginType.forNumber(number);
          }
        };

  /**
   * Public and final: set once by the constructor from the number given in the constant list.
   */
  public final int value;

  private LoginType(int value) {
    this.value = value;
  }
}
