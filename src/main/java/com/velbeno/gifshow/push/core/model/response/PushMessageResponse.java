/*
 * Gson response holding a list of push messages under the JSON key "pushMessages".
 */
package com.velbeno.gifshow.push.core.model.response;

import com.google.gson.annotations.SerializedName;
import com.velbeno.gifshow.push.core.model.PushMessageData;

import java.io.Serializable;
import java.util.List;

public class PushMessageResponse implements Serializable {

  public static final long serialVersionUID = -8950318131176957375L;
  @SerializedName("pushMessages")
  public List<PushMessageData> mPusMessages;
}
