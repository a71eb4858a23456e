package unnamed

import io.flutter.plugin.common.BasicMessageChannel

/** Sends the app's answers to the Flutter pages over one message channel. */
class ServiceClient private constructor(private val channel: BasicMessageChannel<Any?>) {
    fun send(info: FeedbackInfo, observer: ResponseObserver<Any?>) {
        val message = mapOf("title" to info.title, "requestId" to info.requestId)
        channel.send(message) { reply ->
            observer.onNext(reply)
            observer.onCompleted()
        }
    }

    companion object {
        fun newStub(channel: BasicMessageChannel<Any?>): ServiceClient = ServiceClient(channel)
    }
}

/** The channel to the Flutter pages. */
class ChannelProvider private constructor() {
    private val channel = BasicMessageChannel<Any?>("settings_service")

    fun getChannel(): BasicMessageChannel<Any?> = channel

    companion object {
        val instance = ChannelProvider()
    }
}

/** Logs what the Flutter side answered to a feedback message. */
class FeedbackResultObserver : ResponseObserver<Any?> {
    override fun onNext(value: Any?) {
        Logger2.i(TAG, "feedback answered: $value")
    }

    override fun onError(t: Throwable) {
        Logger2.e(TAG, "feedback failed", t)
    }

    override fun onCompleted() {
    }

    private companion object {
        const val TAG = "FeedbackResultObserver"
    }
}
