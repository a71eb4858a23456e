/*
 * Receives push broadcasts and runs each message through a fixed chain of PushHandler checks,
 * ending in delivery as a notification or a direct activity launch. A PUSH_PROCESS action unpacks
 * a PushMessageData extra and dispatches it. An UNLOCK_PUSH_PROCESS action takes the first stored
 * message of type 1 and either re-dispatches it or marks it type 2 while the screen stays locked.
 * NotificationPushHandler, last in the chain, resolves the message URI through the configured
 * navigator, may set the launcher badge, and then posts, ignores or opens the message.
 */
package com.velbeno.gifshow.push.core.process;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.velbeno.gifshow.push.core.model.PushMessageData;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppContextHolder;
import unnamed.BadgeUtil;
import unnamed.ExceptionLogger;
import unnamed.FrequencyControlHandler;
import unnamed.LanguageUtil;
import unnamed.MessageExpireHandler;
import io.reactivex.Observable;
import unnamed.DuplicateMessageHandler;
import unnamed.PushConfig;
import unnamed.PushDispatcher;
import unnamed.PushHandler;
import unnamed.PushIntentUtils;
import unnamed.PushListener;
import unnamed.PushMessage;
import unnamed.PushMessageStore;
import unnamed.PushPreferences;
import unnamed.PushStatistics;
import unnamed.PushSwitchHandler;
import unnamed.SchedulerProvider;
import unnamed.ScreenLockHandler;
import unnamed.ShowTypeHandler;

/**
 * 接受推送消息
 */

public class PushProcessorReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    // Other actions are ignored.
    if(TextUtils.equals("ikwaibulldog.intent.action.PUSH_PROCESS", intent.getAction())) {
      handleIntent(intent);
    } else if(TextUtils.equals("ikwaibulldog.intent.action.UNLOCK_PUSH_PROCESS", intent.getAction())){
      processUnlockQueue();
    }
  }

  public final void handleIntent(Intent intent) {
    // Failures while unpacking or dispatching are logged instead of crashing the receiver.
    try {
      PushMessageData pushMessage = intent.getParcelableExtra("ikwaibulldog.intent.extra.PUSH_MESSAGE");
      processMessage(pushMessage);
    } catch (Exception e) {
      ExceptionLogger.log(e);
    }
  }

  public final void processMessage(PushMessageData pushMessage) {
    // A missing extra yields null, and nothing is dispatched.
    if(null == pushMessage) {
      return;
    }
    // 添加通知处理链
    List<PushHandler> handlers = new ArrayList<>();
    // The handlers go to PushDispatcher in this order, with the switch check first and delivery
    // last. Reordering changes which checks run before delivery.
    handlers.add(new PushSwitchHandler());
    handlers.add(new FrequencyControlHandler());
    handlers.add(new MessageExpireHandler());
    handlers.add(new ShowTypeHandler());
    handlers.add(new ScreenLockHandler());
    handlers.add(new DuplicateMessageHandler());
    handlers.add(new NotificationPushHandler());
    PushDispatcher dispatcher = new PushDispatcher(handlers, pushMessage);
    dispatcher.dispatch();
  }
  /**
   * 满足条件时立即弹窗展示，不满足则存起来延迟弹出
   */
  public final void processUnlockQueue() {
    Observable.<PushMessageData>create(emitter -> {
      // At most one stored type-1 message is handled per unlock broadcast.
      if (PushMessageStore.getInstance().countByType(1) > 0) {
        PushMessage pushMessage = PushMessageStore.getInstance().getFirstByType(1);
        if (null != pushMessage) {
          PushMessageData pushData = pushMessage.getPushMessageData();
          // Still locked: the message stays stored, with show type 2.
          if (ScreenLockHandler.isScreenLocked()){
            PushMessageStore.getInstance().updateShowType(pushData, 2);
          } else {
            // Removed from the store, and its show type is reset to 0 before it goes through the
            // chain again on the main scheduler.
            PushMessageStore.getInstance().deleteById(pushData.mId);
            pushData.mShowType = 0;
            emitter.onNext(pushData);
          }
        }
      }
      emitter.onComplete();
    }).subscribeOn(SchedulerProvider.ioScheduler)
            .observeOn(SchedulerProvider.mainScheduler)
            .subscribe(pushMessage -> {
              if(pushMessage != null){
                processMessage(pushMessage);
              }
            }, throwable -> {
              String message = "ACTION_UNLOCK_PUSH_PROCESS " + throwable;
              ExceptionLogger.log(new Exception(message, throwable));
            });
  }

  /**
   * 处理链末端：展示通知或直接打开页面
   */
  public static class NotificationPushHandler extends PushHandler {

    @Override
    public void handle(PushMessageData pushData) {
      deliver(pushData);
    }

    public static void deliver(final PushMessageData pushData) {
      PushConfig pushConfig = AppContextHolder.config;
      // Stops without a config, without a navigator, or when the data fails the validity check.
      if (null == pushConfig || pushConfig.getNavigator() == null || !PushIntentUtils.isValidPushData(pushData)) {
        return;
      }
      //navigation 去做uri到intent的转换
      Intent intent = pushConfig.getNavigator().resolveUri(pushData.mUri);
      // A URI the navigator cannot resolve drops the message.
      if(intent == null) {
        return;
      }
      // Needed because the intent may be started from a non-activity context.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.putExtra("provider", pushData.mProvider);
      intent.putExtra("server_key", pushData.mServerKey);
      intent.putExtra("message_id", pushData.mId);
      intent.putExtra("receieve_push", true);
      // The badge is set only when no badge count is stored, the app is in the background, and the
      // message carries a nonzero count. The count is then zeroed so it is not applied again.
      if (PushPreferences.getInstance().getPenetrateBadgerCount() <= 0
              && !AppContextHolder.getEnvironment().isAppInForeground()
              && pushData.mBadgeCount != 0) {
        PushPreferences.getInstance().setShortcutBadgerCount(pushData.mBadgeCount);
        BadgeUtil.setBadgeCount(AppContextHolder.getEnvironment().getContext(), pushData.mBadgeCount);
        pushData.mBadgeCount = 0;
      }
      if(!pushData.mPayloadToPushChannel) {
        PushListener pushListener = AppContextHolder.config.getPushListener();
        if (pushListener != null) {
          pushListener.onPush(pushData.mProvider, pushData);
        }
        // Listeners are notified even for messages marked not to show. Those are only reported as
        // "ignore".
        if (pushData.mHeadsUp == PushMessageData.PUSH_HEADS_NOT_SHOW) {
          PushStatistics.report(pushData, "ignore");
        } else {
          // Posting is delayed by 1000 ms, while "notified" is reported right away, before the
          // notification appears.
          LanguageUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
              PushNotificationProcessor.showNotification(AppContextHolder.getEnvironment().getContext(), pushData, intent);
            }
          }, 1000L);
          PushStatistics.report(pushData, "notified");
        }
      } else {
        // Payload-to-push-channel messages skip the notification and open the resolved page at
        // once.
        AppContextHolder.getEnvironment().getContext().startActivity(intent);
      }
    }

    @Override
    public boolean canHandle(PushMessageData pushData) {
      // Accepts every message, so delivery is always reached once earlier handlers pass it on.
      return true;
    }
  }
}
