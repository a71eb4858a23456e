/*
 * Runs automated draft tests on the device and shows progress in four scrolling log panes.
 * onCreate reads BootParams from the launching Intent's data, logs the scheme, rebuilds the record
 * through DraftActionImpl and creates a WatchDog on a private HandlerThread. When the params
 * request automation, it builds an ActionConfig and starts the download, export and looping tasks.
 * isTaskRunning and loopingTask form the shared run state: startTest sets them, and
 * showAllTaskFinished clears them on the UI thread. While a run is active, back navigation and the
 * local-debug dialog are refused. A menu maps labels to manual actions, and onDestroy stops the
 * run, disposes Rx work and quits the thread.
 */
package com.kwai.videoeditor.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.HandlerThread
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.kwai.videoeditor.R
import com.kwai.videoeditor.mvpModel.entity.draft.DraftActionImpl
import com.kwai.videoeditor.mvpModel.entity.draft.DraftLogType
import com.kwai.videoeditor.mvpModel.entity.draft.callback.ActionCallback
import com.kwai.videoeditor.mvpModel.entity.draft.callback.ActionConfig
import com.kwai.videoeditor.mvpModel.entity.draft.callback.BootParams
import java.io.File
import unnamed.DraftDownloadTask as DownloadTask
import unnamed.DraftExportTask
import unnamed.ErrorReporter
import unnamed.LoopingTask
import unnamed.LoopingTaskImpl
import unnamed.Logger2
import unnamed.MediaFileUtils
import unnamed.ProjectIdTask
import unnamed.RunnerApiClient
import unnamed.SafeToast
import unnamed.ToastUtils
import unnamed.WatchDog
import unnamed.closeIME
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import unnamed.openIME
import io.reactivex.schedulers.Schedulers
import io.reactivex.Observable

/**
 * 草稿自动化测试页面
 */
class DraftA8nActivity : AppCompatActivity() {

    companion object Launcher {

        /**
         * A null uri leaves the Intent without data, so BootParams is built from null and the
         * screen opens without starting automation on its own.
         */
        fun launch(activity: Activity, uri: Uri? = null) {
            val intent = Intent(activity, DraftA8nActivity::class.java)
            uri?.let { intent.data = it }
            activity.startActivity(intent)
        }
    }

    /**
     * The path is resolved on first use because getExternalFilesDir needs an attached Context. The
     * !! throws if external storage is unavailable. The directory is created when it is missing.
     */
    private val parentPath by lazy(LazyThreadSafetyMode.NONE) {
        var dir = File(getExternalFilesDir(null)!!.absolutePath)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return@lazy dir
    }
    /**
     * Holds the clearCache and sendHeartBeat subscriptions so that onDestroy can cancel any that
     * are still pending.
     */
    private val disposables = CompositeDisposable()
    /**
     * Non-null only between a successful startTest and showAllTaskFinished. stopTesting treats
     * null as meaning there is nothing to stop.
     */
    private var loopingTask: LoopingTask? = null

    //测试菜单项及对应操作
    private val actionMap: Map<String, () -> Unit> = mapOf(
            "终止测试" to { stopTesting() },
            "本地调试" to { showProjectIdDialog() },
            "清除屏幕" to { clearLogs() },
            "清除缓存" to { clearCache() },
            "浏览缓存" to { openFolder() },
            "心跳测试" to { sendHeartBeat() },
            "完成提示" to { toggleAllTaskFinished() }
    )

    /**
     * mapOf keeps insertion order, so the menu shows the labels in the order declared above. Index
     * i from the dialog maps back to the matching key.
     */
    private val actionNames = actionMap.keys.toTypedArray()
    private var isTaskRunning = false
    private lateinit var actionCallback: ActionCallback
    private lateinit var handlerThread: HandlerThread
    private lateinit var watchDog: WatchDog

    override fun onBackPressed() {
        // Leaving mid-run would trigger onDestroy and stopTesting, so back is refused until
        // showAllTaskFinished clears the flag.
        if (isTaskRunning) {
            ToastUtils.show(this, "有任务正在执行，禁止退出")
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)//保持屏幕常亮
        setContentView(R.layout.activity_draft_automation)

        initLogViews()
        initTask()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the looping task before disposing subscriptions and quitting the thread that the
        // WatchDog's looper belongs to. handlerThread is initialised in initTask, so the quit
        // assumes onCreate ran to the end.
        stopTesting()
        disposables.dispose()
        handlerThread.quit()
    }

    /**
     * 初始化Task
     */
    private fun initTask() {
        actionCallback = DraftActionImpl(this)
        this.handlerThread = HandlerThread("Thread-${DraftA8nActivity::class.java.simpleName}").apply { start() }
        val params = BootParams(intent.data)
        this.actionCallback.doLog("Scheme:${params.schemeStr}", DraftLogType.REPORT)

        // The record is rebuilt before the WatchDog is created, so the WatchDog works with the
        // same callback after its state is refreshed.
        this.actionCallback.rebuildRecord()
        // The WatchDog runs on the background HandlerThread's looper rather than the main looper.
        this.watchDog = WatchDog(handlerThread.looper, params.serial, actionCallback)
        if (params.isAutomation) {
            // Only an automation launch starts tests by itself. Other launches wait for the
            // local-debug menu entry.
            startTest(buildActionConfig(params))//开始接入自动化任务
        }
    }


    /**
     * 显示被隐藏的所有任务完成提示
     */
    private fun showAllTaskFinished() {
        // Posted to the UI thread because the looping task's completion callback may arrive on
        // another thread. Clearing both fields allows a later startTest to pass its guard.
        runOnUiThread {
            loopingTask = null
            isTaskRunning = false
            findViewById<TextView>(R.id.text_all_task_finished).visibility = View.VISIBLE
        }
    }

    /**
     * 初始化日志组件
     */
    private fun initLogViews() {
        findViewById<TextView>(R.id.download_log_view).movementMethod = ScrollingMovementMethod.getInstance()
        findViewById<TextView>(R.id.encode_log_view).movementMethod = ScrollingMovementMethod.getInstance()
        findViewById<TextView>(R.id.upload_log_view).movementMethod = ScrollingMovementMethod.getInstance()
        findViewById<TextView>(R.id.report_log_view).movementMethod = ScrollingMovementMethod.getInstance()

        findViewById<Button>(R.id.btn_more_function).setOnClickListener {
            showTestMenu()
        }
    }

    /**
     *显示本地的Dialog
     */
    private fun showProjectIdDialog() {
        if (isTaskRunning) {
            ToastUtils.show(this, "")
            return
        }
        val view = layoutInflater.inflate(R.layout.dialog_draft_project_id, null)
        val editText = view.findViewById<EditText>(R.id.edit_text_project_id)
        // Opening the keyboard 250 ms later gives the dialog time to show and the EditText time to
        // be attached first.
        editText.postDelayed({ this.openIME(editText, false) }, 250)
        AlertDialog.Builder(this)
                .setTitle("请输入草稿ID")
                .setView(view)
                .setPositiveButton("确定") { dialog, which ->
                    closeIME()
                    editText.editableText.toString().also {
                        // Blank or whitespace-only input is rejected. Any other text is used as
                        // the id and loaded into parentPath.
                        if (it.isBlank()) {
                            ToastUtils.show(this, "没有输入有效ID")
                        } else {
                            ProjectIdTask(actionCallback, parentPath).load(it)
                        }
                    }
                }.show()
    }

    /**
     *清除缓存目录
     */
    private fun clearCache() {
        ToastUtils.show(this, "开始清除缓存")
        // Deleting and recreating the directory runs on the io scheduler, and the completion toast
        // is shown back on the main thread.
        val d = Observable.fromCallable {
            MediaFileUtils.deleteFile(parentPath)
            parentPath.mkdirs()
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    ToastUtils.show(this, "缓存已清除")
                }, ErrorReporter.errorConsumer("", 254))
        disposables.add(d)
    }

    /**
     *清除展示的日志
     */
    private fun clearLogs() {
        findViewById<TextView>(R.id.download_log_view).text = ""
        findViewById<TextView>(R.id.encode_log_view).text = ""
        findViewById<TextView>(R.id.upload_log_view).text = ""
        findViewById<TextView>(R.id.report_log_view).text = ""
    }

    /**
     * 浏览缓存的目录
     */
    private fun openFolder() {
        val intent = Intent(Intent.ACTION_VIEW).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        MediaFileUtils.setIntentDataAndType(intent, "resource/folder", parentPath, false)
        // When no installed app can view a folder, the code shows a toast instead of calling
        // startActivity, which would throw ActivityNotFoundException.
        if (packageManager.resolveActivity(intent, 0) == null) {
            ToastUtils.show(this, "无法打开文件夹，请使用ES浏览器")
        } else {
            startActivity(intent)
        }
    }

    /**
     * 发送心跳
     */
    private fun sendHeartBeat() {
        // The request runs on io and the result is handled on the main thread. Success is logged
        // to the report pane. Failure is reported, printed and logged with the error message.
        val d = RunnerApiClient.api
                .sendHeartBeat("unknown")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    actionCallback.doLog("发送心跳成功", DraftLogType.REPORT)
                    SafeToast.makeText(this, "心跳发送成功", Toast.LENGTH_LONG).show()
                }, {
                    ErrorReporter.report("", 284, it)
                    it.printStackTrace()
                    actionCallback.doLogError("发送心跳失败 [err:${it.message}]", DraftLogType.REPORT)
                    SafeToast.makeText(this, "心跳发送失败", Toast.LENGTH_LONG).show()
                })
        disposables.add(d)
    }

    /**
     * 显示对应的 操作弹窗
     */
    private fun showTestMenu() {
        AlertDialog.Builder(this)
                .setTitle("选择测试功能")
                .setItems(actionNames) { dialogInterface, i ->
                    actionMap[actionNames[i]]?.invoke()
                }
                .show()
    }

    /**
     * 切换任务完成提示的是否隐藏
     */
    private fun toggleAllTaskFinished() {
        // Flips between VISIBLE and GONE. Any other state, such as INVISIBLE, becomes VISIBLE.
        val visibility = if (findViewById<TextView>(R.id.text_all_task_finished).visibility == View.VISIBLE) {
            View.GONE
        } else {
            View.VISIBLE
        }
        findViewById<TextView>(R.id.text_all_task_finished).visibility = visibility
    }

    /**
     *停止自动化测试
     */
    private fun stopTesting() {
        try {
            actionCallback.doLog("自动化测试已手动终止，请等待所有线程自行退出...", DraftLogType.REPORT)
            // showAllTaskFinished runs only if a looping task existed. An InterruptedException
            // from stop skips it and leaves the run state set.
            loopingTask?.let {
                it.stop()
                showAllTaskFinished()
            }
        } catch (e: InterruptedException) {
            Logger2.e(DraftA8nActivity::class.java.simpleName, "stopLooping", e)
            actionCallback.doLogError("${e.message}]", DraftLogType.REPORT)
        }
    }

    /**
     *开始任务
     */
    private fun startTest(config: ActionConfig) {
        if (isTaskRunning) {
            // Returns doLogError's result, so a second start while a run is active only logs an
            // error.
            return actionCallback.doLogError("测试任务启动 error [isTaskRunning:true]", DraftLogType.REPORT)
        }
        val bootParams = config.bootParams
        // isStandard chooses the baseline label or the comparison label, followed by the class,
        // task and execution ids.
        val logText = "测试任务启动 [${if (bootParams.isStandard) "基准" else "对比"}, classId:${bootParams.classId}, taskId:${bootParams.taskId}, execId:${bootParams.execId}]"
        actionCallback.doLog(logText, DraftLogType.REPORT)
        try {
            // The download task starts first, then export, then looping. isTaskRunning is set only
            // if all three start without an InterruptedException, and the looping task's
            // completion callback resets the state.
            DownloadTask(config).start()
            DraftExportTask(config).start()
            this.loopingTask = LoopingTaskImpl(config) { showAllTaskFinished() }.apply { start() }
            isTaskRunning = true
        } catch (e: InterruptedException) {
            actionCallback.doLogError("测试启动异常 [error: ${e.message}]", DraftLogType.REPORT)
        }
    }

    /**
     *构造任务需要的数据
     */
    private fun buildActionConfig(params: BootParams) = ActionConfig(actionCallback, parentPath, watchDog, params)
}
