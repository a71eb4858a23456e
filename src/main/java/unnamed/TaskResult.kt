package unnamed

import com.kwai.videoeditor.spark.Result

/** The end of one export task. */
class TaskResult(val result: Result)
