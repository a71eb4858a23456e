/*
 * Download listener that cleans up a cached download. When a task starts with a path and filename,
 * it deletes the cache entry on the download work scheduler, removes the downloaded file if that
 * deletion succeeded, notifies the callback and detaches itself. On error it reports the message
 * and detaches in a later post.
 */
package unnamed

import com.bumptech.glide.disklrucache.DiskLruCache
import com.velbeno.download.DownloadTask
import com.velbeno.utility.TextUtils
import java.io.File
import java.util.concurrent.TimeUnit

class DiskCacheDownloadListener(private val mDiskLruCache: DiskLruCache, private val mSubDir: String, private val mCacheKey: String, private val callback: DiskCacheHelper.DiskCacheCallback?) : BaseDownloadListener() {

    override fun onStart(task: DownloadTask?) {
        super.onStart(task)
        // A task missing either its path or its filename is ignored, and the listener stays
        // attached.
        if (task != null && !TextUtils.a(task.path) && !TextUtils.a(task.filename)) {
            DownloadCenter.getInstance().getSchedulers().getWorkScheduler().start()
            // The 1 ms timer serves only to run the deletion on the work scheduler instead of the
            // calling thread.
            Observable.timer(1, TimeUnit.MILLISECONDS)
                .subscribeOn(DownloadCenter.getInstance().getSchedulers().getWorkScheduler())
                .subscribe({

                    if (DiskCacheHelper.deleteCache(mDiskLruCache, mSubDir, mCacheKey, File(task.path))) {
                        File(task.destinationDir, task.filename).delete()
                    }
                    // Called even when deleteCache returns false.
                    callback?.onDeleteSuccess()
                    task.removeListener(this)
                })
        }
    }

    override fun onError(task: DownloadTask?, e: Throwable?) {
        callback?.onError(e?.message ?: "unknown")
        if (task != null) {
            // Detaching is posted with zero delay rather than done inside this callback.
            LanguageUtil.postDelayed({
                task.removeListener(this)
            }, 0)
        }
    }
}
