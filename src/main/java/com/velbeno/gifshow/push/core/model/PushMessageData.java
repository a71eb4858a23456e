/*
 * Holds one push message as decoded from JSON by Gson (per the SerializedName keys) and passed
 * between components as a Parcelable. writeToParcel and the Parcel constructor must read and write
 * the fields in exactly the same order and with the same types. Booleans travel as single bytes.
 * Two instances are equal when their ids match, whatever their other fields hold. The heads-up
 * constants are values for mHeadsUp, which the processors compare against to choose the channel,
 * to skip showing, or to route clicks through a broadcast.
 */
package com.velbeno.gifshow.push.core.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * 推送消息基础结构
 */

public final class PushMessageData implements Parcelable, Cloneable {

  public static final int PUSH_HEADS_UP_ALWAYS_OLD = 0;
  public static final int PUSH_HEADS_UP_ALWAYS = -3;
  /**
   * Default for mHeadsUp when JSON omits heads_up. Any value other than NONE gets the "push"
   * channel and maximum priority.
   */
  public static final int PUSH_HEADS_UP_DEFAULT = -2;
  public static final int PUSH_HEADS_UP_PUT_ON_TOP = -5;
  public static final int PUSH_HEADS_UP_NONE = -1;
  public static final int PUSH_HEADS_NOT_SHOW = -4;
  /**
   * When true, delivery opens the resolved activity directly instead of posting a notification.
   */
  @SerializedName("click_payload")
  public boolean mPayloadToPushChannel;
  // 唯一id
  @SerializedName("id")
  public String mId;
  //点击通知后跳转到的uri
  @SerializedName("uri")
  public String mUri;
  // 通知栏标题
  @SerializedName("title")
  public String mTitle;
  // 通知栏内容
  @SerializedName("body")
  public String mBody;
  // 自定义通知音
  @SerializedName("sound")
  public String mSound;
  // 服务器需要保留的字段
  @SerializedName("server_key")
  public String mServerKey;
  /**
   * JSON key "image" maps to this field despite the field's name.
   */
  @SerializedName("image")
  public String mBigPicture;
  // 通知栏小 icon
  @SerializedName("small_picture")
  public String mSmallPicture;
  /**
   * Picks the StyleHandler whose getStyle equals this value. A nonzero style also dates the
   * notification one day ahead.
   */
  @SerializedName("style")
  public int mStyle;
  /**
   * Set to 2 while a queued message waits for the screen to unlock, and reset to 0 before it is
   * dispatched again.
   */
  @SerializedName("show_type")
  public int mShowType;
  @SerializedName("provider")
  public String mProvider;
  /**
   * When nonzero, it may be applied as the launcher badge and is then zeroed so it is not applied
   * twice.
   */
  @SerializedName("badge")
  public int mBadgeCount = 0;
  @SerializedName("priority")
  public int mPriority = 0;
  @SerializedName("offlineExpireMillis")
  public long mOfflineExpireMillis = 0;
  @SerializedName("createTime")
  public long mCreateTime = 0;
  //弹heads up的策略
  @SerializedName("heads_up")
  public int mHeadsUp = PUSH_HEADS_UP_DEFAULT;
  // 是否跳过频率控制逻辑
  @SerializedName("skip_frequency_control")
  public boolean mSkipFrequencyControl;

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    } else if (!(obj instanceof PushMessageData)) {
      return false;
    }

    // Equality uses only mId. TextUtils.equals treats two null ids as equal.
    return TextUtils.equals(((PushMessageData) obj).mId, mId);
  }

  @Override
  public void writeToParcel(Parcel dest, int flag) {
    // Booleans are written as one byte, 1 or 0, and read back as nonzero meaning true.
    dest.writeByte((byte) (this.mPayloadToPushChannel ? 1 : 0));
    dest.writeString(mId);
    dest.writeString(mUri);
    dest.writeString(mTitle);
    dest.writeString(mBody);
    dest.writeString(mSound);
    dest.writeString(mServerKey);
    dest.writeString(mBigPicture);
    dest.writeString(mSmallPicture);
    dest.writeInt(mStyle);
    dest.writeInt(mShowType);
    dest.writeString(mProvider);
    dest.writeInt(mBadgeCount);
    dest.writeInt(mPriority);
    dest.writeLong(mOfflineExpireMillis);
    dest.writeLong(mCreateTime);
    dest.writeInt(mHeadsUp);
    dest.writeByte((byte) (this.mSkipFrequencyControl ? 1 : 0));
  }

  @Override
  public PushMessageData clone() {
    PushMessageData data = null;

    try {
      // Object.clone gives a shallow copy, so the copy shares String references. The catch leaves
      // null if cloning is refused.
      data = (PushMessageData) super.clone();
    } catch (CloneNotSupportedException e) {
    }

    return data;
  }

  public static final Parcelable.Creator<PushMessageData> CREATOR = new Parcelable.Creator<PushMessageData>() {
    @Override
    public PushMessageData createFromParcel(Parcel source) {
      return new PushMessageData(source);
    }

    @Override
    public PushMessageData[] newArray(int size) {
      return new PushMessageData[size];
    }
  };

  public PushMessageData() {
  }

  /**
   * Reads fields in the same order writeToParcel writes them. Any reordering on one side corrupts
   * every later field.
   */
  public PushMessageData(Parcel in) {
    mPayloadToPushChannel = in.readByte() != 0;
    mId = in.readString();
    mUri = in.readString();
    mTitle = in.readString();
    mBody = in.readString();
    mSound = in.readString();
    mServerKey = in.readString();
    mBigPicture = in.readString();
    mSmallPicture = in.readString();
    mStyle = in.readInt();
    mShowType = in.readInt();
    mProvider = in.readString();
    mBadgeCount = in.readInt();
    mPriority = in.readInt();
    mOfflineExpireMillis = in.readLong();
    mCreateTime = in.readLong();
    mHeadsUp = in.readInt();
    mSkipFrequencyControl = in.readByte() != 0;
  }
}
