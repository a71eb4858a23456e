/*
 * Wraps a Retrofit call and forwards each Call method to it, adding event reporting around execute
 * and enqueue. Before a call runs, it uses reflection to pull the OkHttp call and its event
 * listener out of the wrapped call, and if that listener is an EventCollector it signals call
 * start. After a response, it records a result code read from the body. clone wraps the clone, so
 * copies are tracked too.
 */
package unnamed

import okhttp3.Call
import okhttp3.EventListener
import okhttp3.Request
import retrofit2.Call as RawCall
import retrofit2.Callback as RawCallback
import retrofit2.Response as RawResponse

class TrackedCall<T>(private val rawCall: RawCall<T>) : RawCall<T> {
    private var listener: EventCollector? = null

    init {
        rawCall.request()
    }

    private fun notifyListener(response: RawResponse<T>?) {
        listener?.record(getResultCode(response))
    }

    private fun attachEventListener() {
        try {
            // Reads fields by reflection; a null call, a failed read or a listener of another type
            // leaves listener unset, so no events are sent.
            val clientCall = ReflectUtils.getField(rawCall, "rawCall") as Call?
            if (clientCall != null) {
                val eventListener = ReflectUtils.getField(clientCall, "eventListener") as EventListener?
                if (eventListener is EventCollector) {
                    this.listener = eventListener
                }
            } else {
                DebugLog.logger.log("the realRawCall is null")
            }
        } catch (e: Exception) {
            DebugLog.logger.log(e)
        }
        listener?.onCallStart()
    }

    override fun cancel() {
        rawCall.cancel()
    }

    override fun execute(): RawResponse<T> {
        attachEventListener()
        return rawCall.execute().apply { notifyListener(this) }
    }

    override fun isCanceled(): Boolean {
        return rawCall.isCanceled
    }

    override fun isExecuted(): Boolean = rawCall.isExecuted

    override fun timeout(): okio.Timeout = rawCall.timeout()

    override fun request(): Request {
        return rawCall.request()
    }

    override fun enqueue(callback: RawCallback<T>) {
        attachEventListener()
        rawCall.enqueue(object : RawCallback<T> {
            override fun onFailure(call: RawCall<T>, t: Throwable) {
                callback.onFailure(call, t)
            }

            override fun onResponse(call: RawCall<T>, response: RawResponse<T>) {
                callback.onResponse(call, response)
                // The code is recorded after the caller's callback returns; onFailure records
                // nothing.
                notifyListener(response)
            }
        })
    }

    override fun clone(): RawCall<T> {
        return TrackedCall(rawCall.clone())
    }

    /**
     * Returns the body's resultCode only for ResultPayload bodies; a null response, a null body or
     * any other body type gives 0.
     */
    private fun getResultCode(response: RawResponse<T>?): Int {
        val body = response?.body() ?: return 0
        if (body is ResultPayload) {
            return body.resultCode
        }
        return 0
    }
}
