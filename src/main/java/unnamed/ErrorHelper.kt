/*
 * Both builders follow the same steps: mark the result failed, fill code and message from the
 * private mappers, then emit the single result and complete the callback, in that order.
 */
package unnamed

import com.velbeno.retrofit.model.KwaiException
import java.net.UnknownHostException

/**
 * Turns a failed login call into a success=false result: a KwaiException keeps its code and
 * message, an unknown host gives 20001, anything else 11111.
 */
object ErrorHelper {

    @JvmStatic
    fun notifyError(throwable: Throwable?, callback: ResultCallback<LoginResultProto>) {
        val builder = LoginResultProto.newBuilder()
        builder.success = false
        builder.errorCode = errorCode(throwable)
        builder.errorMessage = errorMessage(throwable)
        callback.onNext(builder.build())
        callback.onCompleted()
    }

    @JvmStatic
    fun notifyVerifyCodeError(throwable: Throwable?, callback: ResultCallback<SendVerifyResultProto>) {
        val builder = SendVerifyResultProto.newBuilder()
        builder.success = false
        builder.errorCode = errorCode(throwable)
        builder.errorMessage = errorMessage(throwable)
        callback.onNext(builder.build())
        callback.onCompleted()
    }

    /**
     * A null throwable falls to the else branch and gives 11111.
     */
    private fun errorCode(throwable: Throwable?): Int = when (throwable) {
        is KwaiException -> throwable.errorCode
        is UnknownHostException -> 20001
        else -> 11111
    }

    /**
     * A KwaiException with no message gives an empty string; any other throwable gives its
     * toString, and a null throwable gives the text null.
     */
    private fun errorMessage(throwable: Throwable?): String =
        if (throwable is KwaiException) throwable.mErrorMessage ?: "" else throwable.toString()
}
