/*
 * Bridges export callbacks to Rx. Progress values stream through a PublishSubject. Whichever of
 * the cancel, error or finish callbacks runs first publishes one TaskResult and completes the
 * AsyncSubject.
 */
package unnamed

import com.kwai.video.editorsdk2.ExportEventListener
import com.kwai.video.editorsdk2.ExportTask
import com.kwai.video.editorsdk2.model.nano.EditorSdk2
import com.kwai.videoeditor.spark.Result
import io.reactivex.subjects.AsyncSubject
import io.reactivex.subjects.PublishSubject

class ExportProgressListener : ExportEventListener {
    /**
     * A PublishSubject does not replay, so a subscriber that arrives late misses earlier progress
     * values.
     */
    val progressSubject: PublishSubject<Double> = PublishSubject.create<Double>()
    val resultSubject: AsyncSubject<TaskResult> = AsyncSubject.create<TaskResult>()

    override fun onCancelled(task: ExportTask) {
        resultSubject.onNext(TaskResult(Result.Cancel))
        // The AsyncSubject emits nothing until onComplete runs, and then emits only its last
        // value; values sent after completion are ignored, so a second terminal callback has no
        // effect.
        resultSubject.onComplete()
    }

    override fun onError(task: ExportTask) {
        resultSubject.onNext(TaskResult(Result.Error))
        resultSubject.onComplete()
    }

    override fun onFinished(task: ExportTask, ranges: Array<EditorSdk2.RenderRange>) {
        resultSubject.onNext(TaskResult(Result.Complete))
        resultSubject.onComplete()
    }

    override fun onProgress(task: ExportTask, progress: Double) {
        progressSubject.onNext(progress)
    }
}
