/*
 * Reacts to app and activity lifecycle events to handle push notifications. Coming to the
 * foreground clears one badge count and refreshes the badge, and going to the background pulls
 * messages and reports analytics. When an activity is created from an intent carrying a server
 * key, it either reports the click directly or parses the extras off the main thread and routes to
 * the message's URI in a new task. The static helpers turn an intent into PushMessageData and
 * rewrite the server key JSON.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.velbeno.gifshow.push.core.model.PushMessageData;

import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class PushClickTracker extends BasePushLifecycleObserver {

  @Override
  public void handleActivity(Activity activity) {
    Intent intent = activity.getIntent();
    if (PushIntentUtils.isFromPush(intent)) {
      PushIntentUtils.handlePushIntent(intent);
    }
    PushMessagePuller.fetchPushMessages(0);
    long onDayTimeMillis = TimeUnit.DAYS.toMillis(1);
    // Registers again every provider whose last registration is older than a day
    for (Map.Entry<String, Long> entry : PushPreferences.getInstance().getLastPushRegisterTime()
        .entrySet()) {
      long time = entry.getValue();
      // Example: a provider registered 25 hours ago gives 90,000,000 ms, more than 86,400,000, so
      // it registers again with whatever token is stored for it, null if none.
      if (System.currentTimeMillis() - time > onDayTimeMillis) {
        Map<String, String> providerTokens = PushPreferences.getInstance().getProviderTokens();
        PushRegistrar.sendRegister(entry.getKey(), providerTokens.get(entry.getKey()));
      }
    }

  }

  @Override
  @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
  public void onBackground() {
    PushMessagePuller.fetchPushMessages(5);
    PushAnalytics.onAppBackground(0);
  }

  @Override
  @OnLifecycleEvent(Lifecycle.Event.ON_START)
  public void onForeground() {
    Application app = AppContextHolder.application;
    if (app == null) {
      return;
    }
    // Only one counter is reset per call: the penetrate count if positive, otherwise the shortcut
    // count.
    if (PushPreferences.getInstance().getPenetrateBadgerCount() > 0) {
      PushPreferences.getInstance().setPenetrateBadgerCount(0);
    } else if (PushPreferences.getInstance().getShortcutBadgerCount() > 0) {
      PushPreferences.getInstance().setShortcutBadgerCount(0);
    }

    // The badge is refreshed even when neither count was reset.
    ShortcutBadgeHelper.refresh(AppContextHolder.application.getApplicationContext());
  }

  @SuppressLint("CheckResult")
  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    super.onActivityCreated(activity, savedInstanceState);
    Intent intent = activity.getIntent();
    if (intent == null) {
      return;
    }

    // Nothing happens without a non-empty server_key. With message_id and receieve_push true, the
    // click is reported here, and only when message_id and provider are both non-null; otherwise
    // the intent goes to handlePendingPush.
    if (intent.hasExtra("server_key") && !TextUtils.isEmpty(intent.getStringExtra("server_key"))) {
      if (intent.hasExtra("message_id") && intent.getBooleanExtra("receieve_push", false)) {
        String messageID = intent.getStringExtra("message_id");
        String pushProvider = intent.getStringExtra("provider");
        String serverKey = intent.getStringExtra("server_key");
        if (messageID != null && pushProvider != null) {
          PushSequenceLogger.log("push_click");
          PushEventReporter.reportClick(pushProvider, messageID, serverKey);
        }
      } else {
        handlePendingPush(activity);
      }
    }
  }

  public static String extractProvider(String serverKey) {
    try {
      // Any failure, such as text that is not JSON, a missing provider key or a non-string value,
      // returns the input unchanged. Example: {"provider":"x"} gives x.
      return (String) new JSONObject(serverKey).get("provider");
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return serverKey;
  }

  public static String addOriginalChannel(String serverKey) {
    try {
      // On success the JSON gains channel ORIGINAL, replacing any existing channel; on failure the
      // key is returned as passed in.
      JSONObject jsonObject = new JSONObject(serverKey);
      String c = "ORIGINAL";
      jsonObject.put("channel", c);
      serverKey = jsonObject.toString();
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return serverKey;
  }

  /**
   * Parsing runs on the computation scheduler and routing runs on AppSchedulers.main. Errors go to
   * Functions.emptyConsumer().
   */
  @SuppressLint("CheckResult")
  @AnyThread
  public final void handlePendingPush(Activity targetActivity) {
    io.reactivex.Observable.just(targetActivity)
        .subscribeOn(Schedulers.computation())
        .map(activity -> {
          // A null from this mapper is turned by RxJava into an error, which the empty consumer
          // drops, so nothing is routed.
          if (activity == null || activity.getIntent() == null
              || activity.getIntent().getExtras() == null) {
            return null;
          }
          return parsePushIntent(activity.getIntent());
        })
        .observeOn(AppSchedulers.main)
        .subscribe(pushMessageData -> {
          if (targetActivity == null || !PushIntentUtils.isValidPushData(pushMessageData)) {
            return;
          }
          Intent intent = AppContextHolder.config.getRouter().buildIntent(pushMessageData.mUri);
          if (intent != null) {
            // The receieve_push flag makes parsePushIntent return null for this intent; NEW_TASK
            // is needed because the activity is started from the application context.
            intent.putExtra("receieve_push", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            targetActivity.getApplicationContext().startActivity(intent);
          }
        }, Functions.emptyConsumer());
  }

  public static PushMessageData parsePushIntent(@NonNull Intent intent) {

    try {
      // Any exception while reading the extras yields null.
      if (intent.getExtras() == null) {
        return null;
      }
    } catch (Exception e) {
      return null;
    }

    String serverKey = intent.getExtras().getString("server_key");
    boolean receivePush = intent.getExtras().getBoolean("receieve_push", false);
    // Intents without a server key, or already marked receieve_push, are not parsed.
    if (TextUtils.isEmpty(serverKey) || receivePush) {
      return null;
    }

    Map<String, Object> pushDataAsMap = new ArrayMap<>();
    for (String key : intent.getExtras().keySet()) {
      pushDataAsMap.put(key, intent.getExtras().get(key));
    }

    // Every extra is round-tripped through Gson JSON, so PushMessageData receives the fields Gson
    // maps from the extras' keys.
    String json = AppContextHolder.gson.toJson(pushDataAsMap);

    PushMessageData pushMessageData = AppContextHolder.gson.fromJson(json, PushMessageData.class);
    pushMessageData.mProvider = extractProvider(pushMessageData.mServerKey);

    // Ignored when the provider in the extras is the one named by the server key
    String notifyProvider = intent.getStringExtra("provider");
    String sourceProvider = pushMessageData.mProvider;
    if (TextUtils.equals(notifyProvider, sourceProvider)) {
      return null;
    }
    // Only messages that were not ignored get the rewritten key and report the notified status and
    // a click before being returned.
    pushMessageData.mServerKey = addOriginalChannel(pushMessageData.mServerKey);

    PushEventReporter.reportStatus(pushMessageData, "notified");
    PushEventReporter.reportClick(pushMessageData.mProvider, pushMessageData.mId, pushMessageData.mServerKey);
    PushSequenceLogger.log("push_click");
    return pushMessageData;
  }


}
