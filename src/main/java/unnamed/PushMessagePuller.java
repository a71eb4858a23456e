/*
 * Pulls push messages from the server at most once an hour, stores new unexpired ones in
 * PushMessageStore, and dispatches one stored message. fetchPushMessages gates on the last pull
 * time in PushPreferences and passes a non-empty result to handlePushMessages. Throttled calls,
 * empty results and failed requests go to checkPendingPush instead. handlePushMessages queues
 * saves on the background scheduler, cleans the store and calls dispatchPush. dispatchPush picks
 * one stored message by trigger type, marks it handled on the background scheduler and logs it on
 * the main scheduler. checkPendingPush runs triggerPush, and so dispatchPush, only when the
 * store's count is above zero.
 */
package unnamed;

import androidx.annotation.WorkerThread;

import com.velbeno.gifshow.push.core.model.PushMessageData;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class PushMessagePuller {

    /**
     * One hour is 3,600,000 milliseconds.
     */
    public static final long ONE_HOUR_MILLIS = TimeUnit.HOURS.toMillis(1);

    public static void triggerPush(int triggerType) {
        dispatchPush(triggerType);
    }

    @WorkerThread
    public static void fetchPushMessages(final int triggerType) {
        // 60min内只拉取一次
        long lastActiveMillis = PushPreferences.getInstance().getLastPullMessagesTime();
        // A stored time of 0 or less counts as never pulled. The time is written before the
        // request runs; a failed request clears it, but a skipped request still blocks pulling for an hour.
        if (lastActiveMillis > 0) {
            // A pull 40 minutes ago skips the request and only checks stored messages. A pull 61
            // minutes ago stamps the current time and pulls again.
            if (System.currentTimeMillis() - lastActiveMillis < ONE_HOUR_MILLIS) {
                checkPendingPush(triggerType);
                return;
            } else {
                PushPreferences.getInstance().setLastPullMessagesTime(System.currentTimeMillis());
            }
        } else {
            // 记录第一上次拉取消息时间
            PushPreferences.getInstance().setLastPullMessagesTime(System.currentTimeMillis());
        }

        PushConfig context = AppContextHolder.config;
        if (context == null) {
            return;
        }

        PushApiService.getInstance().pullMessages(context.getRequestConfig().params)
                .observeOn(AppSchedulers.background)
                .subscribe( response -> {
                    // A null response, a null list and an empty list are all treated as no new
                    // messages.
                    if (response == null || response.mPusMessages == null || response.mPusMessages.isEmpty()) {
                        checkPendingPush(triggerType);
                    } else {
                        handlePushMessages(response.mPusMessages, triggerType);
                    }
                }, throwable -> {
                    // Resetting to 0 lets the next call pull at once instead of waiting an hour.
                    PushPreferences.getInstance().setLastPullMessagesTime(0);
                    checkPendingPush(triggerType);
                });
    }

    @WorkerThread
    public synchronized static void checkPendingPush(int triggerType) {
        io.reactivex.Observable.<Long>create( e -> {
                    e.onNext(PushMessageStore.getInstance().countMessages(2));
                    e.onComplete();
                })
                .subscribeOn(AppSchedulers.background)
                .observeOn(AppSchedulers.main)
                .subscribe(new io.reactivex.functions.Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // Only a positive count leads to a dispatch; errors end in the handler
                        // below without one.
                        if (aLong > 0) {
                            triggerPush(triggerType);
                        }
                    }
                }, (Throwable e) -> {
                    StringBuilder sb = new StringBuilder();
                    sb.append("PushPluginImpl ").append(e);
                } );
    }

    public static void dispatchPush(int triggerType) {
        int defaultType = -1;
        // Types 1 and 6 take the latest stored message of any type. Otherwise, types 0, 2, 4 and 5
        // map to 0, 1, 4 and 5, and any other type leaves -1.
        if (triggerType == 1 || triggerType == 6) {
            io.reactivex.Observable.<PushMessageData>create( e -> {
                PushMessageEntry entry = PushMessageStore.getInstance().queryLatestMessage(2);
                if (entry != null) {
                    // With no entry, only onComplete is emitted, so nothing is marked or logged.
                    e.onNext(entry.toMessageData());
                }
                e.onComplete();
            }).doOnNext(data -> {
                // This runs before subscribeOn in the chain, so marking happens on the background
                // scheduler, before the log on the main one.
                PushMessageStore.getInstance().markHandled(data.mId);
            })
                    .subscribeOn(AppSchedulers.background)
                    .observeOn(AppSchedulers.main)
                    .subscribe(data -> {
                        PushAnalytics.log(data, "api");
                    } , (Throwable e) -> {
                        StringBuilder sb = new StringBuilder();
                        sb.append("PushPluginImpl ").append(e);
                    } );
        } else {
            if (triggerType == 0) {
                defaultType = 0;
            }else if (triggerType == 2) {
                defaultType = 1;
            } else if (triggerType == 4) {
                defaultType = 4;
            } else if (triggerType == 5) {
                defaultType = 5;
            }

            final int finalType = defaultType;
            io.reactivex.Observable.<PushMessageData>create(e -> {
                PushMessageEntry entry = null;
                // Type 0 passes -1 as the third query argument, and every other type passes 0.
                if (finalType == 0) {
                    entry = PushMessageStore.getInstance().queryMessage(2, finalType, -1);
                } else {
                    entry = PushMessageStore.getInstance().queryMessage(2, finalType, 0);
                }

                if (entry != null) {
                    PushMessageData data = entry.toMessageData();
                    PushMessageStore.getInstance().markHandled(data.mId);
                    e.onNext(data);
                }
                e.onComplete();
            }).subscribeOn(AppSchedulers.background)
                    .observeOn(AppSchedulers.main)
                    .subscribe(data -> {
                        if (data != null) {
                            PushAnalytics.log(data, "api");
                        }
                    } , (Throwable e) -> {
                        StringBuilder sb = new StringBuilder();
                        sb.append("PushPluginImpl ").append(e);
                    } );
        }
    }

    @WorkerThread
    public static synchronized void handlePushMessages(List<PushMessageData> pushMessageList, int triggerType) {
        for (PushMessageData message : pushMessageList) {
            // 检查消息是否已经存在
            if (PushMessageStore.getInstance().contains(message.mId)) {
                continue;
            }

            // 检查消息超时
            if (message.mCreateTime + message.mOfflineExpireMillis > System.currentTimeMillis()) {
                AppSchedulers.background.execute(new Runnable() {
                    @Override
                    public void run() {
                        PushMessageStore.getInstance().save(message, 2);
                    }
                });
            }
        }

        PushMessageStore.getInstance().cleanUp();

        // Dispatch runs for the given trigger even when every message was skipped, so a message
        // stored earlier can still be sent.
        dispatchPush(triggerType);
    }
}
