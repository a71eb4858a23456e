/*
 * Flutter event sink that encodes events and errors with the given codec and sends them on the
 * named channel through the messenger. Each send is posted to a main-looper handler, so callers
 * may use it from any thread. A shared closed flag stops new events and errors after end of
 * stream.
 */
package unnamed

import android.os.Handler
import android.os.Looper
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCodec
import java.util.concurrent.atomic.AtomicBoolean

internal class ChannelEventSink(
  private val messenger: BinaryMessenger,
  private val channelName: String,
  private val codec: MethodCodec,
) : EventChannel.EventSink {
  private val closed = AtomicBoolean(false)
  private val handler = Handler(Looper.getMainLooper())

  override fun endOfStream() {
    // getAndSet makes the null end-of-stream message go out at most once, even under repeated or
    // concurrent calls.
    if (!closed.getAndSet(true)) {
      handler.post { messenger.send(channelName, null) }
    }
  }

  override fun error(errorCode: String, errorMessage: String, errorDetails: Any) {
    if (!closed.get()) {
      handler.post {
        messenger.send(channelName, codec.encodeErrorEnvelope(errorCode, errorMessage, errorDetails))
      }
    }
  }

  override fun success(event: Any) {
    if (!closed.get()) {
      handler.post {
        messenger.send(channelName, codec.encodeSuccessEnvelope(event))
      }
    }
  }
}
