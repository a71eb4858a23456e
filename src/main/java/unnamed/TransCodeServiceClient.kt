/*
 * Binds to the transcode service and runs transcodes one entity at a time. The ServiceConnection
 * stores the binder interface when it connects and clears it when it disconnects. Every call goes
 * through that nullable field, so calls made before the connection do nothing. transcodeEntities
 * registers a LatchedTranscodeCallback for each entity, starts the transcode, and blocks until
 * that callback reports a state change, completion or failure; for that reason it runs on a worker
 * thread.
 */
package unnamed

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.RemoteException
import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import com.kwai.videoeditor.mvpModel.entity.transcode.TransCodeInfoEntity
import com.kwai.videoeditor.service.TransCodeService
import com.kwai.videoeditor.transcode.TransCodeInfo
import java.util.concurrent.CountDownLatch

/**
 * trancode client
 */
class TransCodeServiceClient {

  private var service: TransCodeService2? = null

  private val connection = object : ServiceConnection {
    override fun onServiceConnected(componentName: ComponentName, iBinder: IBinder) {
      service = TransCodeService2.Stub.asInterface(iBinder)
    }

    override fun onServiceDisconnected(componentName: ComponentName) {
      service = null
    }
  }

  @MainThread
  fun unbindTransCodeService(context: Context) {
    //判断service是不是还是存在
    if (null != service) {
      // The unbind call is made only while an interface is held; when the field is null, nothing
      // is unbound.
      context.unbindService(connection)
    }
  }

  @MainThread
  fun bindTransCodeService(context: Context) {
    val intent = Intent()
    intent.setClass(context, TransCodeService::class.java)
    //开启一个service
    context.bindService(intent, connection, Context.BIND_AUTO_CREATE)
  }

  fun cancelAll() {
    service?.cancelAll()
  }

  /**
   * register callback
   */
  @Throws(RemoteException::class)
  private fun registerCallback(listener: ServiceListeners) {
    service?.registerCallback(listener)
  }

  @WorkerThread
  fun transcodeEntities(
    transCodeInfoList: List<TransCodeInfoEntity>,
    callback: TransCodeCallback
  ) {
    // transcode this entity now
    transCodeInfoList.forEach { entity ->
      val latch = CountDownLatch(1)
      registerCallback(LatchedTranscodeCallback(latch, entity, this, callback))
      // Without a connected service the entity is skipped and await is not reached, so the loop
      // does not block.
      service?.let {
        it.transCode(EditorResManager.getTransCodeDir(), entity)
        latch.await()
      }
    }
  }

  companion object {
    /**
     * 媒体类型转换
     */
    fun toMediaType(type: Int): TransCodeInfo.MediaType {
      return when (type) {
        1 -> TransCodeInfo.MediaType.VIDEO
        2 -> TransCodeInfo.MediaType.AUDIO
        0 -> TransCodeInfo.MediaType.PICTURE
        else -> throw RuntimeException("unknown type")
      }
    }

    fun toTransCodeType(type: Int): TransCodeInfo.MediaType = toMediaType(type)
  }

}
