/*
 * Reads, fetches and saves a "has new message" flag as Observables. The local read and the save go
 * through PreferenceStore under the key "hasNewMsg". The remote fetch maps TemplateNewMsg.isNewMsg
 * from the network service. Each pipeline turns an error into a value: the read and the fetch fall
 * back to false, and the save falls back to the value it was asked to store.
 */
package unnamed

import android.content.Context
import java.util.concurrent.Callable
import com.kwai.videoeditor.mvpModel.entity.TemplateNewMsg

class NewMsgRepository(context: Context) {
    companion object {
    }

    fun queryHasNewMsg(): Observable<Boolean> {
        return Observable.fromCallable(HasNewMsgReader)
            .onErrorReturn(ReturnFalseOnError)
    }

    fun fetchHasNewMsg(): Observable<Boolean> {
        val netService = RetrofitService.getNetService()
        return netService.getTemplateNewMsg()
            .map(NewMsgMapper)
            .onErrorReturn(FalseOnFetchError)
    }

    fun saveHasNewMsg(value: Boolean): Observable<Boolean> {
        // The callable writes the preference and emits the same value, so subscribers see the
        // requested state whether or not the write succeeds.
        return Observable.fromCallable(SaveNewMsgCallable(value))
            .onErrorReturn(ValueOnError(value))
    }

    private object ReturnFalseOnError : Function<Throwable, Boolean> {
        override fun apply(error: Throwable): Boolean = false
    }

    private object NewMsgMapper : Function<TemplateNewMsg, Boolean> {
        override fun apply(response: TemplateNewMsg): Boolean = response.isNewMsg
    }

    private object FalseOnFetchError : Function<Throwable, Boolean> {
        override fun apply(error: Throwable): Boolean = false
    }

    /**
     * Echoes the requested value on error, so a failed save still reports the state the caller
     * asked for.
     */
    private class ValueOnError(private val value: Boolean) : Function<Throwable, Boolean> {
        override fun apply(error: Throwable): Boolean = value
    }

    private class SaveNewMsgCallable(private val value: Boolean) : Callable<Boolean> {
        override fun call(): Boolean {
            // The key must match the one HasNewMsgReader reads, or saved flags are never seen.
            PreferenceStore.getInstance().putBoolean("hasNewMsg", value)
            return value
        }
    }

    private object HasNewMsgReader : Callable<Boolean> {
        override fun call(): Boolean {
            // A missing key reads as false.
            return PreferenceStore.getInstance().getBoolean("hasNewMsg", false)
        }
    }
}
