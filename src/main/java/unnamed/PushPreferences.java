/*
 * Singleton that keeps push state in the private SharedPreferences file gifshow-video: first push
 * and pull times, put-on-top counts, badge counts, an unlock delay, and JSON-encoded registration
 * times, provider tokens and unique ids. The constructor caches the preferences object in a static
 * map, and every accessor looks it up there by file name. Setters write through apply.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PushPreferences {

  public static Map<String, SharedPreferences> sharedPreferencesCache = new HashMap<>();

  private PushPreferences() {
    // When the application is not set yet, nothing is cached, and the holder never runs the
    // constructor again, so AppContextHolder.application must be set before the first getInstance.
    Application app = AppContextHolder.application;
    if (app == null) {
      return;
    }
    SharedPreferences preferences = app.getSharedPreferences("gifshow-video", Context.MODE_PRIVATE);
    sharedPreferencesCache.put("gifshow-video", preferences);
  }

  //只会初始化唯一一次。
  public static PushPreferences getInstance() {
    // Holder is initialized by the JVM on first access, so the instance is built lazily and only
    // once, even across threads.
    return Holder.INSTANCE;
  }

  private static class Holder {

    private static final PushPreferences INSTANCE = new PushPreferences();
  }

  public void setFirstPushTime(long firstPushTime) {
    Editor editor = sharedPreferencesCache.get("gifshow-video").edit();
    editor.putLong("first_push_time", firstPushTime);
    // apply updates the in-memory values at once and writes to disk asynchronously, without
    // reporting failures.
    editor.apply();
  }

  public long getFirstPushTime() {
    return sharedPreferencesCache.get("gifshow-video").getLong("first_push_time", 0);
  }

  public void setPutOnTopPushShowCount(int count) {
    Editor editor = sharedPreferencesCache.get("gifshow-video").edit();
    editor.putInt("put_on_top_push_show_count", count);
    editor.apply();
  }

  public int getPutOnTopPushShowCount() {
    return sharedPreferencesCache.get("gifshow-video").getInt("put_on_top_push_show_count", 0);
  }

  public void setLastPutOnTopPushMessageTime(long lastPutOnTopPushMessageTime) {
    Editor editor = sharedPreferencesCache.get("gifshow-video").edit();
    editor.putLong("last_put_on_top_push_message_time", lastPutOnTopPushMessageTime);
    editor.apply();
  }

  public long getLastPutOnTopPushMessageTime() {
    return sharedPreferencesCache.get("gifshow-video")
        .getLong("last_put_on_top_push_message_time", 0);
  }

  public void setLastPullMessagesTime(long lastPullMessagesTime) {
    Editor editor = sharedPreferencesCache.get("gifshow-video").edit();
    editor.putLong("last_pull_messages_time", lastPullMessagesTime);
    editor.apply();
  }

  public long getLastPullMessagesTime() {
    return sharedPreferencesCache.get("gifshow-video").getLong("last_pull_messages_time", 0);
  }

  public void setPenetrateBadgerCount(int count) {
    Editor editor = sharedPreferencesCache.get("gifshow-video").edit();
    editor.putInt("penetrate_badger_count", count);
    editor.apply();
  }

  public int getPenetrateBadgerCount() {
    return sharedPreferencesCache.get("gifshow-video").getInt("penetrate_badger_count", 0);
  }

  public void setShortcutBadgerCount(int count) {
    Editor editor = sharedPreferencesCache.get("gifshow-video").edit();
    editor.putInt("shortcut_badger_count", count);
    editor.apply();
  }

  public int getShortcutBadgerCount() {
    return sharedPreferencesCache.get("gifshow-video").getInt("shortcut_badger_count", 0);
  }

  public static void setUnlockPushDelayTime(int unlockPushDelayTime) {
    // The static accessors call getInstance only to make sure the constructor has filled
    // sharedPreferencesCache.
    getInstance();
    Editor editor = sharedPreferencesCache.get("gifshow-video").edit();
    editor.putInt("unlock_push_delay_time", unlockPushDelayTime);
    editor.apply();
  }

  public static int getUnlockPushDelayTime() {
    getInstance();
    // Defaults to 1000 when never set, unlike the other numeric values, which default to 0.
    return sharedPreferencesCache.get("gifshow-video").getInt("unlock_push_delay_time", 1000);
  }

  public void setLastPushRegisterTime(
      Map<String, Long> lastPushRegisterTime) { //key: providerName + value: 上次Push注册时间
    Editor editor = sharedPreferencesCache.get("gifshow-video").edit();
    // Stored as one JSON string, so each call replaces the whole map.
    editor.putString("last_push_register_time", JsonUtils.toJson(lastPushRegisterTime));
    editor.apply();
  }

  public Map<String, Long> getLastPushRegisterTime() {
    // A missing key falls back to the JSON text {}, an empty object.
    String json = sharedPreferencesCache.get("gifshow-video").getString("last_push_register_time",
        "{}");
    if (json == null) {
      return null;
    }
    return JsonUtils.fromJson(json, PushTypeTokens.LAST_REGISTER_TIME_TYPE);
  }

  public void setProviderTokens(Map<String, String> providerTokens) {
    Editor editor = sharedPreferencesCache.get("gifshow-video").edit();
    editor.putString("push_register_provider_tokens", JsonUtils.toJson(providerTokens));
    editor.apply();
  }

  public Map<String, String> getProviderTokens() {
    String json = sharedPreferencesCache.get("gifshow-video")
        .getString("push_register_provider_tokens", "{}");
    if (json == null) {
      return null;
    }
    return JsonUtils.fromJson(json, PushTypeTokens.PROVIDER_TOKENS_TYPE);
  }

  public void setUniqueIds(List<String> uniqueIds) {
    Editor editor = sharedPreferencesCache.get("gifshow-video").edit();
    editor.putString("push_unique_ids", JsonUtils.toJson(uniqueIds));
    editor.apply();
  }

  public List<String> getUniqueIds() {
    // Missing ids fall back to an empty JSON array.
    String json = sharedPreferencesCache.get("gifshow-video").getString("push_unique_ids", "[]");
    if (json == null) {
      return null;
    }
    return JsonUtils.fromJson(json, PushTypeTokens.LIST_TYPE);
  }

  private interface PushTypeTokens {

    /**
     * Anonymous TypeToken subclasses keep the generic arguments that Gson needs to decode typed
     * maps and lists.
     */
    Type PROVIDER_TOKENS_TYPE = new TypeToken<Map<String, String>>() {
    }.getType();
    Type LCS_PROVIDER_TOKENS_TYPE = new TypeToken<Map<String, Boolean>>() {
    }.getType();
    Type LAST_REGISTER_TIME_TYPE = new TypeToken<Map<String, Long>>() {
    }.getType();
    Type LIST_TYPE = new TypeToken<List<String>>() {
    }.getType();
  }


}
