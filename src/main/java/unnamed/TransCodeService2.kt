package unnamed

import android.os.Binder
import android.os.IBinder
import com.kwai.videoeditor.mvpModel.entity.transcode.TransCodeInfoEntity

/** TransCodeService's binder: start or cancel a transcode and set who hears about it. */
abstract class TransCodeService2 : Binder() {
    abstract fun transCode(ycnnPath: String, transCodeInfo: TransCodeInfoEntity)

    abstract fun cancel()

    abstract fun setListener(listener: ServiceListeners?)

    fun startTransCode(ycnnPath: String, transCodeInfo: TransCodeInfoEntity) = transCode(ycnnPath, transCodeInfo)

    fun cancelTransCode() = cancel()

    fun cancelAll() = cancel()

    fun setTransCodeListener(listener: ServiceListeners?) = setListener(listener)

    fun registerCallback(listener: ServiceListeners?) = setListener(listener)

    fun unSubTransCodeCallback(listener: ServiceListeners?) = setListener(null)

    abstract class Stub : TransCodeService2() {
        companion object {
            /** The service runs in the app's process, so its binder is the service object itself. */
            @JvmStatic
            fun asInterface(binder: IBinder?): TransCodeService2? = binder as? TransCodeService2
        }
    }
}
