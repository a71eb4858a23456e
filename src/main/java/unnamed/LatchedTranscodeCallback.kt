/*
 * Wraps a TransCodeCallback so that the end of a transcode also releases a CountDownLatch. State
 * changes, completion and failure count the latch down after forwarding. Progress, cancellation
 * checks and path lookups only forward. Completion reports the entity given at construction
 * together with the one the service returns.
 */
package unnamed

import android.os.RemoteException
import com.kwai.videoeditor.mvpModel.entity.transcode.TransCodeInfoEntity
import java.util.concurrent.CountDownLatch

class LatchedTranscodeCallback(private val latch: CountDownLatch, private val entity: TransCodeInfoEntity, client: TransCodeServiceClient, private val callback: TransCodeCallback) : TransCodeCallback() {

  @Throws(RemoteException::class)
  override fun onStateChanged(i: Int) {
    callback.onStateChanged(i)
    // Counting down only after forwarding means a waiting thread wakes once the wrapped callback
    // has returned.
    latch.countDown()
  }

  override fun onComplete(i: Int, s: String?, entity: TransCodeInfoEntity?) {
    callback.onTransCodeComplete(this.entity, s, entity)
    latch.countDown()
  }

  @Throws(RemoteException::class)
  override fun onProgress(i: Int, d: Double) {
    callback.onProgress(i, d)
  }

  @Throws(RemoteException::class)
  override fun onFailed(i: Int, j: Int, s: String?) {
    callback.onFailed(i, j, s)
    latch.countDown()
  }

  @Throws(RemoteException::class)
  override fun isCancelled(i: Int, j: Int): Boolean {
    return callback.isCancelled(i, j)
  }

  @Throws(RemoteException::class)
  override fun getTransCodePath(transCodeInfo: TransCodeInfoEntity): String {
    return callback.getTransCodePath(transCodeInfo)
  }
}
