/*
 * Drives a template export screen: binding fills the thumbnail, name and duration views, shows the
 * exporting layout and, when template, templatePath and assetIds are all set, starts a
 * TemplateEncodeTask that reports back through the TemplateExportCallback methods here. Progress
 * reports are adjusted and pushed to whichever progress view the export UI style selects. A
 * finished encode switches to the done layout and shows the zip size. The transcode service client
 * is bound in onBind and unbound in onUnbind, which also cancels any running task; click handlers
 * cancel and close, open the preview with the saved demo path, or open the template list.
 */
package com.kwai.videoeditor.mvpPresenter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import unnamed.BoundView as BindView
import butterknife.OnClick

import com.kwai.videoeditor.R
import com.kwai.videoeditor.activity.MainPreviewActivity
import com.kwai.videoeditor.activity.SparkListActivity
import com.kwai.videoeditor.mvpModel.entity.ExportTips
import com.kwai.videoeditor.mvpModel.entity.getInitTips
import com.kwai.videoeditor.mvpPresenter.editorpresenter.export.MainPreviewFrom
import com.kwai.videoeditor.spark.TemplateEncodeTask
import com.kwai.videoeditor.widget.DonutProgress
import com.kwai.videoeditor.widget.ExportProgressView
import com.kwai.videoeditor.widget.ExportTipsViewSwitcher

import io.reactivex.Observable
import java.io.File

import unnamed.AppInfoManager
import unnamed.BasePresenter
import unnamed.DurationFormatter
import unnamed.ErrorReporter
import unnamed.ExportManager
import unnamed.ImageLoader
import unnamed.IoScheduler
import unnamed.ItemConsumer
import unnamed.MainThreadSchedulers
import unnamed.ProgressView
import unnamed.RetrofitManager
import unnamed.TemplateExportCallback
import unnamed.ToastUtils
import unnamed.TransCodeServiceClient
import unnamed.VideoProject

class TemplateExportPresenter : BasePresenter(), TemplateExportCallback {

    @BindView
    var preViewIv: ImageView? = null

    @BindView
    var templateDuration: TextView? = null

    @BindView
    var templateSize: TextView? = null

    @BindView
    var templateNameTv: TextView? = null

    @BindView
    lateinit var progressBar: DonutProgress

    @BindView
    var exportingLayout: View? = null

    @BindView
    var exportDoneLayout: View?= null

    @BindView
    lateinit var textSwitcher: ExportTipsViewSwitcher

    @BindView
    lateinit var tipsText: TextView

    @BindView
    lateinit var exportProgressLottie: ExportProgressView

    @BindView
    var exportingPreviewIv: ImageView? = null

    var templatePath: String? = null

    var template: VideoProject? = null

    var assetIds: Set<Long>? = null

    var extraIds: Set<Long>? = null

    var exportName: String? = null

    var encodeTask: TemplateEncodeTask? = null

    var templateName: String? = null

    var demoPath: String = ""

    var exportHelper = TransCodeServiceClient()

    /**
     * Error handler for the tips stream of style 3; it logs the throwable and prints its stack
     * trace, so a failed tips request ends the stream through this handler rather than as an
     * unhandled error.
     */
    object ExportErrorLogger : ItemConsumer<Throwable> {
        override fun accept(t: Throwable) {
            ErrorReporter.logException("", 165, t)
            t.printStackTrace()
        }
    }

    override fun onBind() {
        super.onBind()
        assert(getContext() != null)
        // The service is bound before the task is built because exportHelper is handed to the
        // task.
        exportHelper.bindTransCodeService(getActivity())
        bindTemplateInfo()
        showExportingLayout(true)
        // The task is only created when template, templatePath and assetIds are all non-null;
        // otherwise no export starts and the exporting layout stays shown. A missing templateName
        // or exportName becomes an empty string, and a missing extraIds becomes an empty set.
        template?.let { templateData ->
            templatePath?.let { path ->
                assetIds?.let { assets ->
                    encodeTask = TemplateEncodeTask(
                        getActivity(),
                        templateData,
                        (templateName ?: ""),
                        (exportName ?: ""),
                        path,
                        assets,
                        extraIds ?: setOf(),
                        exportHelper,
                        this@TemplateExportPresenter
                    )
                    encodeTask?.startExport()
                }
            }
        }
    }

    override fun onUnbind() {
        super.onUnbind()
        encodeTask?.cancelExport()
        exportHelper.unbindTransCodeService(getContext()!!)
    }

    /**
     * Style 1 uses the donut bar; every other value, including 2 and 3, uses the Lottie view,
     * matching the views made visible in updateExportViews.
     */
    fun getProgressView(): ProgressView {
        return if(AppInfoManager.getExportUiStyle() == 1) progressBar else exportProgressLottie
    }

    fun requireTextSwitcher(): ExportTipsViewSwitcher {
        return textSwitcher
    }

    /**
     * A style outside 1 to 3 leaves every visibility as the layout set it.
     */
    fun updateExportViews() {
        // The export UI style decides which tips view and which progress view are shown
        when (AppInfoManager.getExportUiStyle()) {
            1 -> {
                tipsText.visibility = View.VISIBLE
                textSwitcher.visibility = View.GONE
                progressBar.visibility = View.VISIBLE
                exportProgressLottie.visibility = View.GONE
            }
            2 -> {
                tipsText.visibility = View.VISIBLE
                textSwitcher.visibility = View.GONE
                progressBar.visibility = View.GONE
                exportProgressLottie.visibility = View.VISIBLE
            }
            3 -> {
                tipsText.visibility = View.GONE
                textSwitcher.visibility = View.VISIBLE
                // concat emits the local initial tips first and only then subscribes to the remote
                // output tips. Each emission with result 1 and non-empty data replaces the
                // switcher's tips, so the remote list overrides the initial one when it arrives.
                addDisposable(
                    Observable.concat(getInitTips(getContext()), RetrofitManager.getTemplateService().getOutputTips())
                        .subscribeOn(IoScheduler.io())
                        .observeOn(MainThreadSchedulers.mainThread())
                        .subscribe(ItemConsumer<ExportTips> {
                            if (it.result == 1 && it.data.isNullOrEmpty().not()) {
                                requireTextSwitcher().setTipsData(it.data)
                            }
                        }, ExportErrorLogger)
                )
                progressBar.visibility = View.GONE
                exportProgressLottie.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Template, context and both preview ImageViews are force-unwrapped here, so template must be
     * set before onBind or this throws.
     */
    fun bindTemplateInfo() {
        ImageLoader.with(getContext()!!).apply {
            load(template!!.getThumbnailPath())
            into(exportingPreviewIv!!)
        }
        ImageLoader.with(getContext()!!).apply {
            load(template!!.getThumbnailPath())
            into(preViewIv!!)
        }
        templateNameTv?.text = templateName

        // Math.rint rounds the duration to the nearest whole value, with halves going to the even
        // neighbour (2.5 becomes 2.0), before formatting.
        templateDuration?.text = getContext()?.run {
            getString(
                R.string.spark_template_duration,
                DurationFormatter.format(Math.rint(template!!.getDuration()))
            )
        }
        // The 0 to 100 range matches onProgress, which scales the adjusted fraction by 100.
        progressBar.max = 100
        updateExportViews()
    }

    override fun onExportFailed() {
        ToastUtils.show(getContext(), getContext()?.getString(R.string.export_failed))
    }

    fun showExportingLayout(show: Boolean) {
        if (show) {
            exportingLayout?.visibility = View.VISIBLE
            exportDoneLayout?.visibility = View.GONE
        } else {
            exportingLayout?.visibility = View.GONE
            exportDoneLayout?.visibility = View.VISIBLE
        }

    }

    override fun onProgress(progress: Double) {
        // The adjusted value is multiplied by 100, so an adjusted 0.42 is shown as 42 on the 0 to
        // 100 scale.
        val progress = ExportManager.adjustProgress(progress.toFloat())
        getProgressView().setProgress(progress * 100, true)
    }

    override fun onTemplateEncoded(templateZipPath: String, demoPath: String) {
        // Saved for goToPreview; until an encode finishes it keeps its empty default.
        this.demoPath = demoPath
        showExportingLayout(false)
        // size in MB
        val fileSize = File(templateZipPath).length() / 1024 / 1024
        templateSize?.text = getContext()?.run { getString(R.string.spark_template_size, fileSize.toString()) }
    }

    override fun onCancel() {
    }

    @OnClick
    public fun cancelExport() {
        // Cancels the task if one was created, then closes the screen either way.
        encodeTask?.cancelExport()
        getActivity().finish()
    }

    @OnClick
    public fun goToPreview() {
        // Throws if template is null, since it is force-unwrapped.
        MainPreviewActivity.startPreview(getActivity(), template!!.getTimestamp(), demoPath, MainPreviewFrom.FROM_TEMPLATE_EXPORT)
    }

    @OnClick
    public fun goToTemplateList() {
        SparkListActivity.launch(getActivity())
    }

}
