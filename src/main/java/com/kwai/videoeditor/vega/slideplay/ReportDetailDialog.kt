package com.kwai.videoeditor.vega.slideplay

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.kwai.videoeditor.R
import com.kwai.videoeditor.vega.manager.TemplateRetrofit
import com.kwai.videoeditor.vega.model.TemplateData
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import unnamed.ExposureReporter
import unnamed.Logger
import unnamed.OnItemClickListener
import unnamed.ResultUtils
import unnamed.ToastUtils

/**
 * Lists the reasons a template can be reported for, as the server gives them; picking one sends
 * the report and closes the sheet.
 */
class ReportDetailDialog(private val templateData: TemplateData) : BottomSheetDialogFragment() {

    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.TransparentBottomSheetDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context).apply { layoutManager = LinearLayoutManager(inflater.context) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val list = view as RecyclerView
        disposables.add(TemplateRetrofit.service.getReportReasons("no-cache")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                list.adapter = ReportHolderAdapter(object : OnItemClickListener<String> {
                    override fun onItemClick(position: Int, data: String) = report(data)
                }, result.data ?: emptyList())
            }, { Logger.error("ReportDetailDialog", "report reasons: $it") }))
    }

    private fun report(reason: String) {
        ExposureReporter.reportTemplateEvent(templateData, "mv_report_submit")
        disposables.add(TemplateRetrofit.service.reportTemplate("no-cache", mapOf("templateId" to (templateData.id ?: ""), "reason" to reason))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                ToastUtils.showToast(if (ResultUtils.isSuccess(it.result)) R.string.report_success else R.string.like_network_error)
                dismissAllowingStateLoss()
            }, { ToastUtils.showToast(R.string.like_network_error) }))
    }

    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }
}
