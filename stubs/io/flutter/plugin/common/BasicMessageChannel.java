// Stand-in for the Flutter embedding's BasicMessageChannel, which is not served: messages go to the running engine's Dart side when it listens on the channel (else a reply, when asked for, is null); what the Dart side sends reaches the handler set on the channel.
package io.flutter.plugin.common;

import android.os.Handler;
import android.os.Looper;
import java.util.HashMap;
import java.util.Map;

public class BasicMessageChannel<T> {
    private static final Map<String, MessageHandler<Object>> hostHandlers = new HashMap<>();
    private static final Map<String, MessageHandler<Object>> dartHandlers = new HashMap<>();

    private final String name;

    public BasicMessageChannel(String name) {
        this.name = name;
    }

    @SuppressWarnings("unchecked")
    public void setMessageHandler(MessageHandler<T> handler) {
        hostHandlers.put(name, (MessageHandler<Object>) handler);
    }

    public void send(T message) {
        send(message, null);
    }

    @SuppressWarnings("unchecked")
    public void send(T message, Reply<T> callback) {
        MessageHandler<Object> dart = dartHandlers.get(name);
        if (dart == null) {
            if (callback != null) {
                callback.reply(null);
            }
            return;
        }
        onMainThread(() -> dart.onMessage(message, reply -> {
            if (callback != null) {
                callback.reply((T) reply);
            }
        }));
    }

    /** The engine's Dart side listens on a channel. */
    public static void listenOnDartSide(String name, MessageHandler<Object> handler) {
        dartHandlers.put(name, handler);
    }

    /** The engine's Dart side sends to the host's handler of a channel, on the main thread. */
    public static void sendFromDartSide(String name, Object message) {
        onMainThread(() -> {
            MessageHandler<Object> host = hostHandlers.get(name);
            if (host != null) {
                host.onMessage(message, reply -> { });
            }
        });
    }

    private static void onMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    public interface MessageHandler<T> {
        void onMessage(T message, Reply<T> reply);
    }

    public interface Reply<T> {
        void reply(T reply);
    }
}
