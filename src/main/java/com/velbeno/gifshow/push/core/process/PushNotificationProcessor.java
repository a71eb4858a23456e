/*
 * Turns a PushMessageData into a posted system notification. showNotification builds it on the io
 * scheduler. buildByStyle picks a StyleHandler from styleHandlers by mStyle, and then the shared
 * fields, channel, priority, icons, sound and click intent are applied. The result is posted under
 * an id taken from the server key's navigation_id or from the message id. Put-on-top messages
 * route their click through buildActionIntent to AutoCancelPutOnTopPushReceiver, which fires the
 * wrapped activity PendingIntent.
 */
package com.velbeno.gifshow.push.core.process;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.google.gson.JsonObject;
import com.velbeno.gifshow.push.core.R;
import com.velbeno.gifshow.push.core.model.PushMessageData;

import io.reactivex.internal.functions.Functions;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import unnamed.AppContextHolder;
import unnamed.BigPictureStyleHandler;
import unnamed.BigTextStyleHandler;
import unnamed.DefaultStyleHandler;
import io.reactivex.Observable;
import unnamed.PushSwitches;
import unnamed.SchedulerProvider;
import unnamed.StyleHandler;
import unnamed.SummaryNoTitleStyleHandler;
import unnamed.SummaryStyleHandler;

/**
 * 推送消息，分发处理
 */

public final class PushNotificationProcessor {

  /**
   * 可根据自身需求任意擦加不同样式的通知栏
   *  {@link StyleHandler}
   */
  public static List<StyleHandler> styleHandlers = new ArrayList<>();
  static  {
    // Must stay first. buildByStyle falls back to index 0 when nothing matches or switches are
    // off.
    styleHandlers.add(new DefaultStyleHandler());
    styleHandlers.add(new BigTextStyleHandler());
    styleHandlers.add(new BigPictureStyleHandler());
    // The number passed in is the style value this handler matches against mStyle. Styles 9 and 10
    // share a handler class but use different layouts.
    styleHandlers.add(new SummaryNoTitleStyleHandler(17, R.layout.notification_strength_summery_no_titile));
    styleHandlers.add(new SummaryStyleHandler(9, R.layout.notification_strength_summery));
    styleHandlers.add(new SummaryStyleHandler(10, R.layout.notification_strength_summery_button));
  }

  /**
   * 按消息样式创建通知栏 Builder
   */
  public static NotificationCompat.Builder createBuilder(Context context, PushMessageData pushData, String channel) {
    return buildByStyle(context, pushData, channel);
  }

  /**
   * 构建不同样式的通知栏
   */
  public static NotificationCompat.Builder buildByStyle(Context context, PushMessageData pushData, String channel) {
    // With switches off, every message uses the handler at index 0, whatever its style.
    if(PushSwitches.isEnabled()) {
      for(StyleHandler handler : styleHandlers) {
        // The first handler in list order with a matching style that returns a non-null builder
        // wins. A null builder lets the search continue.
        if(handler.getStyle() == pushData.mStyle){
          NotificationCompat.Builder notificationCompat = handler.build(context, pushData, channel);
          if(notificationCompat != null) {
            return notificationCompat;
          }
        }
      }
    }
    // 如果没有匹配的样式则用默认样式
    return styleHandlers.get(0).build(context, pushData, channel);
  }

  /**
   * 创建点击通知样式的Intent
   */
  public static PendingIntent createActionIntent(Context context, String messageId, String action, Intent pushIntentData) {
    return buildActionIntent(context, messageId, action, pushIntentData);
  }


  /**
   * 展现通知栏
   */
  public static void showNotification(final Context context,
                                      final PushMessageData pushData,
                                      final Intent intentData) {
    Observable.fromCallable(
            new Callable<Notification>() {
              @Override
              public Notification call() throws Exception {
                // Thrown inside the callable, so it ends the stream through the error consumer,
                // which ignores it, and nothing is posted.
                if (TextUtils.isEmpty(pushData.mId)) {
                  throw new NullPointerException("push message id is empty");
                }

                PendingIntent intent = null;
                if (intentData != null) {
                  // The request code is the id's hash, and FLAG_UPDATE_CURRENT replaces extras for
                  // a repeated id instead of stacking intents.
                  intent = PendingIntent.getActivity(
                          context,
                          pushData.mId.hashCode(),
                          intentData,
                          PendingIntent.FLAG_UPDATE_CURRENT);
                }

                NotificationCompat.Builder builder;
                // Only PUSH_HEADS_UP_NONE uses the "default" channel at normal priority. Every
                // other value uses "push" at maximum priority.
                if (pushData.mHeadsUp == PushMessageData.PUSH_HEADS_UP_NONE) {
                  builder = createBuilder(context, pushData, "default");
                } else {
                  builder = createBuilder(context, pushData, "push");
                  builder.setPriority(NotificationCompat.PRIORITY_MAX);
                }

                int smallIcon = 0;
                int largeIcon = 0;
                // Without a configured navigator, both icon resources stay 0.
                if(AppContextHolder.config != null && AppContextHolder.config.getNavigator() != null) {
                  smallIcon = AppContextHolder.config.getNavigator().getSmallIconRes();
                  largeIcon = AppContextHolder.config.getNavigator().getLargeIconRes();
                }
                builder
                        .setContentIntent(intent)
                        .setAutoCancel(true)
                        .setSmallIcon(smallIcon)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIcon))
                        .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                        .setContentTitle(pushData.mTitle)
                        .setContentText(pushData.mBody)
                        .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                        .setTicker(pushData.mTitle);

                if (pushData.mStyle != 0) {
                  // Styled notifications get a timestamp 24 hours ahead of now.
                  builder.setWhen(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1));
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                  // An empty vibration pattern turns vibration off on API 21 and later.
                  builder.setVibrate(new long[0]);
                }
                if(pushData.mHeadsUp == PushMessageData.PUSH_HEADS_UP_PUT_ON_TOP) {
                  // Replaces the content intent set above. The click goes to the broadcast
                  // receiver, which forwards the original activity intent.
                  builder.setContentIntent(PushNotificationProcessor.createActionIntent(context,
                          pushData.mId,
                          "ikwai.intent.action.put_on_top_notification_click",
                          intentData));
                  builder.setGroupSummary(false);
                  // Groups the notification by its title, and it is never the group summary.
                  builder.setGroup(pushData.mTitle);
                }

                // 播放自定义声音
                if (!TextUtils.isEmpty(pushData.mSound)) {
                  int resId = 0;
                  try {
                    String resName = pushData.mSound.substring(0, pushData.mSound.indexOf(""));
                    resId = context.getResources().getIdentifier(resName, "raw", context.getPackageName());
                  } catch (Exception e) {
                  }

                  // If no raw resource is found, or the lookup throws, resId stays 0 and the
                  // system default sound is used.
                  if (resId == 0) {
                    builder.setDefaults(Notification.DEFAULT_SOUND);
                  } else {
                    Uri uri = Uri.parse("android.resource://" + context.getPackageName() + "/" + resId);
                    builder.setSound(uri);
                  }
                }

                return builder.build();
              }
            }
    ).subscribeOn(SchedulerProvider.ioScheduler).observeOn(SchedulerProvider.ioScheduler).subscribe(
            notification -> {
              NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
              String navigationID = null;
              try {
                // navigation_id from the server-key JSON overrides the notification id. Any parse
                // failure, such as a null or non-object key, is caught and falls back to the
                // message id.
                JsonObject jsonObject = AppContextHolder.gson.fromJson(pushData.mServerKey, JsonObject.class);
                if (jsonObject.has("navigation_id")) {
                  navigationID = jsonObject.get("navigation_id").getAsString();
                }
              } catch (Throwable e) {
                e.printStackTrace();
              }
              int notificationId = TextUtils.isEmpty(navigationID) ? pushData.mId.hashCode() : navigationID.hashCode();
              // Cancelling first and then posting under the same id replaces an earlier
              // notification for the same message or navigation target.
              nm.cancel(notificationId);
              nm.notify(notificationId, notification);
            },
            Functions.emptyConsumer()
    );
  }

  public static PendingIntent buildActionIntent(Context context, String messageId, String action, Intent pushIntentData) {
    // The broadcast targets only this app's receiver, explicitly and within this package.
    Intent intent = new Intent(context, AutoCancelPutOnTopPushReceiver.class);
    intent.setAction(action);
    intent.setPackage(context.getPackageName());
    intent.putExtra("message_id", messageId);
    if (pushIntentData != null) {
      // The activity intent is wrapped as a PendingIntent extra so the receiver can fire it later.
      // It uses the same request code as the broadcast.
      intent.putExtra("data", PendingIntent.getActivity(context, messageId.hashCode(), pushIntentData,
              PendingIntent.FLAG_UPDATE_CURRENT));
    }
    // Uses the environment context rather than the passed one. A null messageId throws here,
    // because hashCode is called on it.
    return PendingIntent.getBroadcast(AppContextHolder.getEnvironment().getContext(), messageId.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
  }

  public static class AutoCancelPutOnTopPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      // A missing intent or an empty message_id drops the click without launching anything.
      if (intent == null) {
        return;
      }
      String messageId = intent.getStringExtra("message_id");
      if (TextUtils.isEmpty(messageId)) {
        return;
      }
      PendingIntent data = intent.getParcelableExtra("data");
      if (data != null) {
        try {
          // Fires the wrapped activity intent. A cancelled PendingIntent is only logged.
          data.send();
        } catch (PendingIntent.CanceledException e) {
          e.printStackTrace();
        }
      }
    }
  }
}
