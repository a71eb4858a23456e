package unnamed

import android.os.Bundle
import java.util.UUID
import android.util.Pair as AndroidPair

/**
 * The creation task the user is on (camera, text video, template, edit, export ...): its id, where
 * it started from and the ids of the feed item that led to it. Activities put these into their
 * report bundles; [report] logs each step of a task.
 */
object TaskParams {
    private const val TAG = "TaskParams"

    @JvmField
    var taskId: String = ""

    @JvmField
    var taskFrom: String = ""

    @JvmField
    var postId: String = ""

    @JvmField
    var requestId: String = ""

    var sessionId: String = ""
    var source: String = ""
    var sid: String = ""
    var query: String = ""
    var mvId: String = ""
    var mvCategory: String = ""
    var mvClass: String = ""
    var mvIndex: Int = 0
    var fromId: String = ""

    /** Where the current task started. */
    private var launchFrom: String = ""

    val instance: TaskParams
        get() = this

    val builder: Builder
        get() = Builder

    fun taskId(): String = taskId

    fun getTaskId(): String = taskId

    fun getCurrentTaskId(): String = taskId

    fun taskFrom(): String = taskFrom

    fun getTaskFrom(): String = taskFrom

    fun postId(): String = postId

    fun requestId(): String = requestId

    fun launchSource(): String = launchFrom

    /** The task id a step keeps when it names no other; "" starts a new task. */
    fun defaultFrom(): String = ""

    fun editFrom(): String = taskId

    fun exportFrom(): String = taskId

    /** Moves the task to the step [from]; an empty [id] starts a new task. */
    fun startTask(from: String, id: String?) {
        if (id.isNullOrEmpty()) {
            taskId = UUID.randomUUID().toString()
            launchFrom = from
        } else {
            taskId = id
        }
        taskFrom = from
    }

    fun updateTrackInfo(from: String, id: String?) = startTask(from, id)

    fun start(sessionId: String?, source: String?) {
        this.sessionId = sessionId.orEmpty()
        this.source = source.orEmpty()
    }

    fun update(
        from: String, id: String?, postId: String?, requestId: String?, mvId: String?, mvCategory: String?,
        mvClass: String?, mvIndex: Int, fromId: String?, query: String?
    ) {
        startTask(from, id)
        this.postId = postId.orEmpty()
        this.requestId = requestId.orEmpty()
        this.mvId = mvId.orEmpty()
        this.mvCategory = mvCategory.orEmpty()
        this.mvClass = mvClass.orEmpty()
        this.mvIndex = mvIndex
        this.fromId = fromId.orEmpty()
        this.query = query.orEmpty()
    }

    fun report(from: String, id: String?) {
        startTask(from, id)
        Analytics.logEvent("task_report", currentParams())
    }

    fun report(from: String, params: Map<String, String?>) = report(from, params["task_id"])

    fun report(from: String, params: Bundle, postId: String?, requestId: String?) {
        this.postId = postId.orEmpty()
        this.requestId = requestId.orEmpty()
        report(from, params.getString("task_id"))
    }

    fun report(
        from: String, sessionId: String?, id: String?, postId: String?, requestId: String?, mvCategory: String?,
        mvClass: String?, mvIndex: Int, fromId: String?, query: String?
    ) {
        this.sessionId = sessionId.orEmpty()
        update(from, id, postId, requestId, mvId, mvCategory, mvClass, mvIndex, fromId, query)
        Analytics.logEvent("task_report", currentParams())
    }

    /** task_id and task_from, with postid and request_id when the task came from a feed item. */
    fun currentParams(): HashMap<String, String> {
        val params = HashMap<String, String>()
        params["task_id"] = taskId
        if (taskFrom.isNotEmpty()) params["task_from"] = taskFrom
        if (postId.isNotEmpty()) params["postid"] = postId
        if (requestId.isNotEmpty()) params["request_id"] = requestId
        return params
    }

    fun reportBundle(): Bundle = Bundle().apply { currentParams().forEach { (key, value) -> putString(key, value) } }

    fun reset() {
        Logger.debug(TAG, "reset task $taskId")
        taskId = ""
        taskFrom = ""
        postId = ""
        requestId = ""
        sessionId = ""
        source = ""
        sid = ""
        query = ""
        mvId = ""
        mvCategory = ""
        mvClass = ""
        mvIndex = 0
        fromId = ""
        launchFrom = ""
    }

    /** Event parameters with the task's own ones added. */
    object Builder {
        fun build(vararg pairs: AndroidPair<out String?, out Any?>): HashMap<String, String> =
            currentParams().apply { putAll(AnalyticsParams.ParamsBuilder.build(*pairs)) }
    }
}
