// Stand-in for the Flutter embedding's BinaryMessenger, which is not served: the channel a host sends raw messages on.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

public interface BinaryMessenger {
    void send(String channel, ByteBuffer message);
}
