/*
 * Full-screen page that pages through templates. The start index, key and uid come from the
 * intent. The view is set up with that index, then the data source fills it. Opening, resume,
 * pause and exit are reported for analytics, and the time spent visible is added up across
 * resume/pause pairs. Permission callbacks are passed on to PermissionHelper.
 */
package com.kwai.videoeditor.vega.slideplay

import android.os.Bundle
import android.text.TextUtils
import android.widget.FrameLayout
import android.widget.ImageView
import com.kwai.chat.components.utils.AndroidUtils
import com.kwai.videoeditor.R
import com.kwai.videoeditor.activity.BaseActivity
import com.kwai.videoeditor.utils.permissions.PermissionHelper
import com.kwai.videoeditor.vega.manager.DataSourceManager
import com.kwai.videoeditor.vega.model.TemplateData
import pub.devrel.easypermissions.EasyPermissions
import unnamed.ActivityPresenter
import unnamed.DensityUtils
import unnamed.ExposureReporter
import unnamed.PageTag
import unnamed.ScreenUtils
import unnamed.SlidePlayTracker
import unnamed.TaskParams

class SlidePlayActivity : BaseActivity<ActivityPresenter>(), EasyPermissions.PermissionCallbacks {

    /**
     * The lookup is deferred until first use, which must happen after the layout has been
     * inflated, or findViewById returns null.
     */
    private val slidePlayViewLazy = lazy {
        findViewById<SlidePlayView>(R.id.slide_play_view)
    }

    val slidePlayView: SlidePlayView
        get() = slidePlayViewLazy.value

    override fun getLayoutId(): Int {
        return R.layout.activity_slide_play
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        PermissionHelper.onPermissionsDenied(this, requestCode, perms)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        PermissionHelper.onPermissionsGranted(this, requestCode, perms)
    }

    override fun getReportBundle(): Bundle {
        val bundle = Bundle()
        bundle.putString("task_id", TaskParams.taskId)
        // task_from is left out of the bundle when empty or null; task_id is always put, even when
        // null.
        if (!TextUtils.isEmpty(TaskParams.taskFrom)) {
            bundle.putString("task_from", TaskParams.taskFrom)
        }
        return bundle
    }

    override fun initViews(savedInstanceState: Bundle?) {
        DensityUtils.setStatusBar(this, 0, isDarkFont = false, fullScreen = false)
        // A missing extra falls back to index 0 and empty key and uid strings.
        val index = intent.getIntExtra("index", 0)
        val key = intent.getStringExtra("key") ?: ""
        val uid = intent.getStringExtra("uid") ?: ""
        // The view is given its fragment manager and start index before the data source attaches
        // to it.
        slidePlayView.setup(supportFragmentManager, index)
        DataSourceManager.initTemplateListPlayPageView(uid, slidePlayView, key)
        val closeView = findViewById<ImageView>(R.id.btn_close)
        closeView.setOnClickListener {
            onBackPressed()
        }
        val statusBarHeight = AndroidUtils.getStatusBarHeight(this)
        (closeView.layoutParams as FrameLayout.LayoutParams).topMargin = statusBarHeight + ScreenUtils.dp2px(this, 8f)
    }

    override fun initData() {
        SlidePlayTracker.getInstance().prepare()
        TaskParams.start(
            ExposureReporter.getSessionId(),
            TaskParams.source
        )
        ExposureReporter.reportPageEnter("mv_detail_page")
    }

    // 界面可见时长
    private var visibleDuration = 0L
    /**
     * Start of the current visible stretch, set in onResume and consumed in onPause.
     */
    private var resumeTime = 0L

    override fun onResume() {
        super.onResume()
        ExposureReporter.reportPageEnter("mv_detail_page")
        resumeTime = System.currentTimeMillis()
        SlidePlayTracker.getInstance().resume()
    }

    override fun onPause() {
        super.onPause()
        // Each pause adds one visible stretch. For example, 3000ms visible, a pause, then 2000ms
        // more gives 5000.
        visibleDuration += System.currentTimeMillis() - resumeTime
        SlidePlayTracker.getInstance().pause()
    }

    override fun getPageName(): String {
        return "mv_detail_page"
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The spread copies the varargs array into the Array<String> that PermissionHelper takes.
        PermissionHelper.onRequestPermissionsResult(this, requestCode, arrayOf(*permissions), grantResults)
    }

    override fun onDestroy() {
        val builder = PageTag.builder()
        builder.setPageName("mv_detail_page")
        val pageTag = builder.build(this)
        // The view model may be null, and either it or its items leave dataList null, in which
        // case no template exit is reported.
        val dataList = slidePlayView.viewModel?.items
        val position = slidePlayView.viewModel?.currentIndex ?: 0
        // The index check stops an out-of-range currentIndex from throwing. The item is cast to
        // TemplateData, so the list must hold only that type.
        if (!dataList.isNullOrEmpty() && position in dataList.indices) {
            val data = dataList[position] as TemplateData
            ExposureReporter.reportTemplateExit(data, pageTag)
        }
        // Milliseconds are turned into seconds, so 5000 is reported as 5.0.
        ExposureReporter.reportPageDuration(visibleDuration.toDouble() / 1000, pageTag)
        super.onDestroy()
    }

}
