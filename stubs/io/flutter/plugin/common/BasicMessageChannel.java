// Stand-in for the Flutter embedding's BasicMessageChannel, which is not served: with no engine nothing listens, so a reply, when asked for, is null.
package io.flutter.plugin.common;

public class BasicMessageChannel<T> {
    private final String name;

    public BasicMessageChannel(String name) {
        this.name = name;
    }

    public void send(T message) {
        send(message, null);
    }

    public void send(T message, Reply<T> callback) {
        if (callback != null) {
            callback.reply(null);
        }
    }

    public interface MessageHandler<T> {
        void onMessage(T message, Reply<T> reply);
    }

    public interface Reply<T> {
        void reply(T reply);
    }
}
