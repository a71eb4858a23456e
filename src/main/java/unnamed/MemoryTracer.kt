/*
 * Samples process memory on its own HandlerThread and reports per-activity memory statistics and
 * low-memory snapshots to Analytics. Lifecycle callbacks post messages keyed by activity class
 * name: 1 on resume opens a trace, 2 on pause finishes and reports it, a repeating 3 resamples and
 * folds values into every open trace, and 4 from trim or low-memory signals sends a one-off
 * snapshot. recordMemory fills the shared seven-slot memorySnapshot in megabytes under the
 * traceEvents lock, and every trace step reads from it, so a sample must come before each update.
 * Message handling needs API 23, so older devices post nothing.
 */
package unnamed

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.ComponentCallbacks2
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Debug
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.os.Process
import android.text.TextUtils
import androidx.annotation.RequiresApi
import com.google.gson.Gson
import com.kwai.videoeditor.apm.memory.EventMemoryBean
import com.kwai.videoeditor.apm.memory.EventMemoryDetail
import java.util.HashMap
import java.util.LinkedList
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong
import kotlin.math.abs

object MemoryTracer : Application.ActivityLifecycleCallbacks,
    Handler.Callback, ComponentCallbacks2 {
    /**
     * Holds the simple names of activities that are created and not yet destroyed, newest first. A
     * destroy removes only the first matching name, so two live instances of one class leave one
     * entry behind.
     */
    private val activityStack = LinkedList<String>()
    /**
     * Holds open traces keyed by activity simple name. Every access holds this map's lock, and the
     * same lock also guards writes to memorySnapshot.
     */
    private val traceEvents = HashMap<String, EventMemoryBean>()
    private val memoryThread = HandlerThread("MemoryTracer")
    private val activityManager = AppContext.getApplication().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    // TOTAL, Java, NATIVE, GRAPHIC, STACK, CODE, PRIVATE OTHER
    private val memorySnapshot = IntArray(7)
    /**
     * This builder is reused for every log line. Only recordMemory touches it, and recordMemory
     * runs on the handler thread.
     */
    private val logInfoBuilder = StringBuilder()
    private var config = FrameConfig()
    private var deviceMaxJavaHeap = 0
    private var handler: Handler
    /**
     * Time of the last accepted requestSample call, used to throttle trim-triggered samples.
     */
    private var lastSampleTime = 0L
    /**
     * Together with recordCount, this averages the duration of the first sampling passes; see
     * recordConsumingTime.
     */
    private val totalRecordTime = AtomicLong(0)
    private val recordCount = AtomicInteger(0)
    private val gson = Gson()

    /**
     * Starting the thread here means the first access to the object starts the looper that the
     * handler is bound to. A maxMemory of 536870912 bytes gives deviceMaxJavaHeap 512; the clamp
     * only guards the Long-to-Int conversion.
     */
    init {
        val maxAppMB = Runtime.getRuntime().maxMemory() / 1024 / 1024;
        deviceMaxJavaHeap = if (maxAppMB > Int.MAX_VALUE) Int.MAX_VALUE else maxAppMB.toInt()
        memoryThread.start()
        handler = Handler(memoryThread.looper, this)
    }

    /**
     * Returns the open trace for name, or null. When finish is set, the bean takes its end values
     * from the current snapshot and is removed, so a later pause for the same name finds nothing
     * and reports nothing.
     */
    fun getEventMemory(name: String, finish: Boolean): EventMemoryBean? {
        synchronized(traceEvents) {
            val event = traceEvents[name] ?: return null
            if (finish) {
                finalizeBean(event)
                traceEvents.remove(name)
            }
            return event
        }
    }

    fun sendPausedMessage(activity: String) {
        // isEnabled returns true when config.isEnabled is false, and in that case it also tears
        // down the thread, so true here means stop.
        if (isEnabled()) {
            return
        }
        // Below API 23 no message is posted, because handling the message relies on getMemoryStat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val msg = Message.obtain()
            msg.what = 2
            msg.obj = activity
            handler.sendMessage(msg)
        }
    }

    /**
     * Posts message 1, which opens a trace in startTrace; the same guards apply as in
     * sendPausedMessage.
     */
    fun sendResumedMessage(activity: String) {
        if (isEnabled()) {
            return
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val msg = Message.obtain()
            msg.what = 1
            msg.obj = activity
            handler.sendMessage(msg)
        }
    }

    /**
     * On API 29 and above the current process is read directly through Debug. Below that, the pid
     * query through ActivityManager is used, and an empty result array gives null.
     */
    fun getProcessMemoryInfo(): Debug.MemoryInfo? {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            val memoryInfo = Debug.MemoryInfo()
            Debug.getMemoryInfo(memoryInfo)
            return memoryInfo
        } else {
            val memoryInfo = activityManager.getProcessMemoryInfo(intArrayOf(Process.myPid()))
            return if (memoryInfo.isNotEmpty()) memoryInfo[0] else null
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        synchronized(activityStack) {
            activityStack.push(activity.javaClass.simpleName)
        }
    }

    override fun onActivityStarted(activity: Activity) {

    }

    /**
     * Messages are keyed by simple class name, so all instances of one class share a single trace.
     */
    override fun onActivityResumed(activity: Activity) {
        val name = activity.javaClass.simpleName
        sendResumedMessage(name)
    }

    override fun onActivityPaused(activity: Activity) {
        val name = activity.javaClass.simpleName
        sendPausedMessage(name)
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    override fun onActivityDestroyed(activity: Activity) {
        synchronized(activityStack) {
            activityStack.remove(activity.javaClass.simpleName)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
    }

    override fun onLowMemory() {
        requestSample()
    }

    /**
     * Levels above TRIM_MEMORY_RUNNING_CRITICAL (15) are ignored, such as UI_HIDDEN (20) and the
     * background levels. Only the running-pressure levels request a sample.
     */
    override fun onTrimMemory(level: Int) {
        if (level > ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
            return
        }
        requestSample()
    }

    /**
     * Sampling is throttled, with config.maxSize used as the minimum gap in milliseconds. With
     * 5000, a call 2000 ms after an accepted one is dropped. lastSampleTime moves only when a
     * sample is posted.
     */
    fun requestSample() {
        // 确保是打开的
        if (isEnabled()) {
            return
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 确保采样的频率
            if (System.currentTimeMillis() - lastSampleTime < config.maxSize) {
                return
            }
            lastSampleTime = System.currentTimeMillis()
            // 通知线程开始采样
            handler.sendEmptyMessage(4)
        }
    }

    /**
     * When config.isEnabled is false, this drops every pending message, quits the thread safely
     * and returns true, and callers then return early. Nothing shown here restarts the thread.
     */
    fun isEnabled(): Boolean {
        if (!config.isEnabled) {
            handler.removeCallbacksAndMessages(null)
            try {
                if (memoryThread.isAlive) {
                    memoryThread.quitSafely()
                }
            } catch (e: Exception) {
                Logger2.e("MemoryTracer", e)
            }
            return true
        }
        return false;
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun handleMessage(msg: Message): Boolean {
        try {
            val activity = if (msg.obj is String) msg.obj as String else ""
            when (msg.what) {
                1 -> {
                    startTrace(activity)
                }
                2 -> {
                    stopTrace(activity)
                }
                3 -> {
                    handleRecordTick()
                }
                4 -> {
                    handleTrimMemory()
                }
            }
        } catch (e: Exception) {
            Logger2.e("MemoryTracer", e)
        }
        return true
    }

    /**
     * Builds the trim report payload: the snapshot array and the activity stack as JSON, plus the
     * heap limit as text. The stack is serialized under its lock because lifecycle callbacks
     * change it on another thread.
     */
    private fun buildSnapshotMap(): HashMap<String, String> {
        val eventMap = HashMap<String, String>()
        val memoryInfo = gson.toJson(memorySnapshot)
        eventMap["memory_snapshot"] = memoryInfo
        val activityInfo = synchronized(activityStack) { gson.toJson(activityStack) }
        eventMap["activity_stack"] = activityInfo
        eventMap["device_max_java_heap"] = deviceMaxJavaHeap.toString()
        return eventMap

    }

    private fun getSystemMemoryInfo(): ActivityManager.MemoryInfo {
        val memoryInfo = ActivityManager.MemoryInfo()
        activityManager.getMemoryInfo(memoryInfo)
        return memoryInfo
    }

    /**
     * 内存压缩时进行上报
     */
    @RequiresApi(Build.VERSION_CODES.M)
    private fun handleTrimMemory() {
        // 先采样一次
        recordMemory()
        // The sample above makes the report carry current values. System-wide figures are only
        // logged, converted from bytes to megabytes.
        val eventMap = buildSnapshotMap()
        Logger2.e("MemoryTracer", "handleOnTrimMemory:${gson.toJson(eventMap)}")
        Analytics.report("on_low_memory", eventMap)
        try {
            val memoryInfo = getSystemMemoryInfo();
            val memoryLog = "handleOnTrimMemory isLowMem:${memoryInfo.lowMemory}, " +
                    "availMemMB:${memoryInfo.availMem / 1024 / 1024}, " +
                    "totalMemMB:${memoryInfo.totalMem / 1024 / 1024}, " +
                    "threshold:${memoryInfo.threshold / 1024 / 1024}"
            Logger2.d("MemoryTracer", memoryLog)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * The field order differs from the array, because deviceMaxJavaHeap sits right after javaHeap.
     */
    private fun buildSnapshotLog(): String {
        logInfoBuilder.clear()
        logInfoBuilder.append("MemorySnapshot[")
        logInfoBuilder.append("total=")
            .append(memorySnapshot[0]).append(",")
        logInfoBuilder.append("javaHeap=")
            .append(memorySnapshot[1]).append(",")
        logInfoBuilder.append("deviceMaxJavaHeap=")
            .append(deviceMaxJavaHeap).append(",")
        logInfoBuilder.append("nativeHeap=")
            .append(memorySnapshot[2]).append(",")
        logInfoBuilder.append("graphic=")
            .append(memorySnapshot[3]).append(",")
        logInfoBuilder.append("stack=")
            .append(memorySnapshot[4]).append(",")
        logInfoBuilder.append("code=")
            .append(memorySnapshot[5]).append(",")
        logInfoBuilder.append("other=")
            .append(memorySnapshot[6]).append("]")
        return logInfoBuilder.toString()
    }

    /**
     * 定时采样内存信息
     */
    @RequiresApi(Build.VERSION_CODES.M)
    private fun recordMemory() {
        // The start time lets recordConsumingTime measure how long a sampling pass takes.
        val start = System.currentTimeMillis()
        try {
            // With no memory info this returns at once, so neither the snapshot nor the timing is
            // updated.
            val processMemoryInfo = getProcessMemoryInfo() ?: return
            // getMemoryStat values are kilobyte strings, which parseMemoryValue turns into
            // megabytes.
            val javaHeap = parseMemoryValue(processMemoryInfo.getMemoryStat("summary.java-heap"))
            val nativeHeap = parseMemoryValue(processMemoryInfo.getMemoryStat("summary.native-heap"))
            val graphics = parseMemoryValue(processMemoryInfo.getMemoryStat("summary.graphics"))
            val stack = parseMemoryValue(processMemoryInfo.getMemoryStat("summary.stack"))
            val code = parseMemoryValue(processMemoryInfo.getMemoryStat("summary.code"))
            val privateOther = parseMemoryValue(processMemoryInfo.getMemoryStat("summary.private-other"))
            // totalPss is also in kilobytes, so dividing by 1024 gives megabytes like the other
            // slots.
            val totalPss = processMemoryInfo.totalPss / 1024
            // All seven slots are written under the traceEvents lock. updateSnapshot and
            // finalizeBean hold the same lock, so they never see a half-written sample.
            synchronized(traceEvents) {
                memorySnapshot[0] = totalPss
                memorySnapshot[1] = javaHeap
                memorySnapshot[2] = nativeHeap
                memorySnapshot[3] = graphics
                memorySnapshot[4] = stack
                memorySnapshot[5] = code
                memorySnapshot[6] = privateOther
            }
            val memoryLog = buildSnapshotLog()
            Logger2.d("MemoryTracer", memoryLog)
            val memoryInfo = getSystemMemoryInfo();
            val systemMemoryLog = "recordMemory isLowMem:${memoryInfo.lowMemory}, " +
                    "availMemMB:${memoryInfo.availMem / 1024 / 1024}, " +
                    "totalMemMB:${memoryInfo.totalMem / 1024 / 1024}, " +
                    "threshold:${memoryInfo.threshold / 1024 / 1024}"
            Logger2.d("MemoryTracer", systemMemoryLog)
        } catch (t: Exception) {
            t.printStackTrace()
        }
        recordConsumingTime(System.currentTimeMillis() - start)
    }

    /**
     * Adds each pass duration until the count reaches 20, then reports the average once. For
     * example, 20 passes totaling 300 ms report "15". After that, calls return without reporting
     * again.
     */
    private fun recordConsumingTime(consuming: Long) {
        if (recordCount.get() > 20) {
            return
        }
        totalRecordTime.addAndGet(consuming)
        recordCount.addAndGet(1)
        if (recordCount.get() == 20) {
            val average = totalRecordTime.get() / recordCount.get().toLong()
            val eventMap = HashMap<String, String>()
            eventMap["memory_record_consuming"] = average.toString()
            Logger2.d("MemoryTracer", "average is $average")
            Analytics.report("memory_record_consuming", eventMap)
            return
        }
        return
    }

    /**
     * Removing pending ticks first keeps a single tick chain. After each start or stop, the next
     * tick is delayed by config.timeoutMs.
     */
    private fun scheduleRecord() {
        handler.removeMessages(3)
        handler.sendEmptyMessageDelayed(3, config.timeoutMs.toLong())
    }

    @RequiresApi(Build.VERSION_CODES.M)
    private fun handleRecordTick() {
        recordMemory()
        updateSnapshot()
        handler.sendEmptyMessageDelayed(3, config.timeoutMs.toLong())
    }

    /**
     * Null or empty input gives 0. Integer text is tried first, then decimal text, and anything
     * unparseable stays 0. The result is kilobytes divided by 1024 with truncation, so "153600"
     * gives 150 and "2047" gives 1.
     */
    private fun parseMemoryValue(value: String?): Int {
        if (value == null || TextUtils.isEmpty(value)) {
            return 0
        }
        var kb = 0
        try {
            kb = value.toInt()
        } catch (t1: Throwable) {
            try {
                kb = value.toDouble().toInt()
            } catch (t2: Throwable) {
            }
        }
        return kb / 1024
    }

    /**
     * Applies the current snapshot to all seven categories of every open trace, under the lock
     * that also guards snapshot writes.
     */
    private fun updateSnapshot() {
        synchronized(traceEvents) {
            traceEvents.forEach {
                for (i in 0..6) {
                    updateDetail(it.value.detail[i], memorySnapshot[i])
                }
            }
        }

    }

    /**
     * Keeps the max, the min, and the running sum and count used for the average. A jump is
     * counted when the change from the last value is at least config.quality. With quality 10,
     * going from 100 to 112 counts as a jump, but 100 to 105 does not.
     */
    private fun updateDetail(detail: EventMemoryDetail, value: Int) {
        if (detail.max < value) {
            detail.max = value
        }
        if (detail.min > value) {
            detail.min = value
        }
        detail.cumulative += value
        detail.cumulativeCount += 1
        if (abs(detail.current - value) >= config.quality) {
            detail.jump += 1
        }
        detail.current = value
    }


    @RequiresApi(Build.VERSION_CODES.M)
    private fun startTrace(activity: String) {
        // A second resume for a name that is already traced keeps the existing trace.
        if (synchronized(traceEvents) { traceEvents[activity] } != null) {
            return
        }
        // 先采样一次
        recordMemory()
        // The fresh sample seeds start, current, max and min. cumulative is not touched here, so
        // the average comes only from later updateSnapshot calls.
        val event = EventMemoryBean(activity)
        event.maxJavaHeap = deviceMaxJavaHeap
        event.recordStart = currentTimeSeconds()
        for (i in 0..6) {
            event.detail[i].start = memorySnapshot[i]
            event.detail[i].current = memorySnapshot[i]
            event.detail[i].max = memorySnapshot[i]
            event.detail[i].min = memorySnapshot[i]
        }
        synchronized(traceEvents) { traceEvents[activity] = event }
        // Restarts the tick chain from now.
        scheduleRecord()
    }

    @RequiresApi(Build.VERSION_CODES.M)
    private fun stopTrace(activity: String) {
        // A pause for a name with no open trace does nothing.
        val event = synchronized(traceEvents) { traceEvents[activity] } ?: return
        // 先采样一次
        recordMemory()
        // 更新最后一次
        updateSnapshot()
        // Finalizing, reporting and removal happen under one lock, so getEventMemory finds either
        // the open bean or nothing.
        synchronized(traceEvents) {
            finalizeBean(event)
            reportBean(event)
            traceEvents.remove(activity)
        }
        // Restarts the tick chain, even when no trace remains open.
        scheduleRecord()
    }

    /**
     * Stamps the end values and end time, then derives each average. A cumulative of 300 over 3
     * updates gives 100, and with no updates the average is the current value. totalJump sums the
     * jumps across all seven categories.
     */
    private fun finalizeBean(event: EventMemoryBean) {
        for (i in 0..6) {
            event.detail[i].end = memorySnapshot[i]
        }
        event.recordEnd = currentTimeSeconds()
        var totalJump = 0
        for (i in 0..6) {
            val detail = event.detail[i]
            if (detail.cumulativeCount > 0) {
                detail.average = (detail.cumulative / detail.cumulativeCount.toLong()).toInt()
            } else {
                detail.average = detail.current
            }
            totalJump += detail.jump
        }
        event.totalJump = totalJump
    }

    /**
     * Sends the whole bean as JSON under one key.
     */
    private fun reportBean(event: EventMemoryBean) {
        val eventInfo = gson.toJson(event)
        Logger2.d("MemoryTracer", eventInfo)
        val eventMap = HashMap<String, String>()
        eventMap["memory_detail_info"] = eventInfo
        Analytics.report("memory_record", eventMap)
    }

    /**
     * Returns epoch seconds as an Int.
     */
    private fun currentTimeSeconds(): Int {
        return (System.currentTimeMillis() / 1000).toInt()
    }

}
