/*
 * Bottom sheet for one template with two horizontal rows: installed share platforms and extra
 * actions. Both rows use the same adapter setup. Every item click first dismisses the sheet. The
 * item's display name then picks one of three paths: copying a link, opening the report dialog, or
 * building a ShareContent for the chosen platform.
 */
package com.kwai.videoeditor.vega.slideplay

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.kuaishou.proto.reco.`CommonRecoClientLog$ActionType` as ActionType
import com.kwai.videoeditor.R
import com.kwai.videoeditor.vega.model.TemplateData
import com.kwai.videoeditor.vega.utils.ShareContent
import com.kwai.videoeditor.vega.utils.SharePlatform
import unnamed.ActionLogger
import unnamed.AppContext
import unnamed.DeviceIdProvider
import unnamed.ExposureReporter
import unnamed.OnItemClickListener
import unnamed.SharePlatformHelper
import unnamed.ToastUtils

class ShareDialog(private val templateData: TemplateData) : BottomSheetDialogFragment() {

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set in onCreate, before the dialog is built, for the transparent
        // bottom-sheet theme to take effect.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.TransparentBottomSheetDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.share_bottom_sheet_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Installed platforms and extra actions go through the same setup; only the container id
        // and the source list differ.
        setupRecyclerView(view, R.id.share_platform_list, SharePlatformHelper.getInstalledPlatforms())
        setupRecyclerView(view, R.id.share_action_list, SharePlatformHelper.extraActions)
        view.findViewById<TextView>(R.id.share_cancel).setOnClickListener {
            dismissAllowingStateLoss()
        }
    }

    private fun setupRecyclerView(view: View, @IdRes id: Int, list: List<SharePlatform>) {
        val recyclerView = view.findViewById<RecyclerView>(id)
        val adapter = ShareAdapter(object : OnItemClickListener<SharePlatform> {
            override fun onItemClick(position: Int, data: SharePlatform) {
                // The sheet is dismissed before the action runs, so the report dialog or share
                // flow is not shown under it.
                dismissAllowingStateLoss()
                // The routing keys on the platform's display name. Exactly two names are handled
                // locally by copyLink and report; any other name is treated as an external share
                // target.
                when(data.platformName) {
                    "复制链接" -> copyLink()
                    "举报" -> report()
                    else -> {
                        ExposureReporter.reportPlatformClick(templateData, data.platformName)
                        ActionLogger.logAction(templateData, ActionType.ACT_CHOOSE_SHARE_PLATFORM)
                        // The activity is null once the fragment is detached; in that case the
                        // click is still logged but nothing is shared.
                        activity?.let { fragmentActivity ->
                            val content = ShareContent(
                                data.platformName,
                                "https://share.templates.example/model-share/index?id=${templateData.id}",
                                templateData.name,
                                templateData.templateBean?.description ?: "",
                                templateData.templateBean?.coverUrl ?: "",
                                -1
                            )
                            SharePlatformHelper.share(fragmentActivity, content)
                        }
                    }
                }

            }
        }, list)
        // Both lists scroll sideways, one item after another.
        recyclerView.layoutManager = LinearLayoutManager(context).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
        recyclerView.adapter = adapter
    }

    private fun copyLink() {
        // The clipboard text is the localized suffix, a space, the template name, a space, then
        // the same share URL used for platform shares.
        val text = "${this@ShareDialog.getString(R.string.copy_link_suffix)} " +
                "${templateData.name} " +
                "https://share.templates.example/model-share/index?id=${templateData.id}"
        DeviceIdProvider.copyToClipboard(AppContext.appContext(), text)
        ToastUtils.showShort(R.string.copy_link_successful)
        ExposureReporter.reportTemplateEvent(templateData, "mv_copy_link")
    }

    private fun report() {
        // As in ShareButton, the report dialog opens only from an AppCompatActivity context, but
        // the report click is logged either way.
        val activity = context
        if (activity is AppCompatActivity) {
            val fm = activity.supportFragmentManager
            val dialog = fm.findFragmentByTag("ReportDialog")
            if (dialog == null) {
                ReportDialog(templateData).showNow(fm, "ReportDialog")
            } else {
                // Unlike ShareButton's commit, commitAllowingStateLoss does not throw if the
                // host's state was already saved.
                fm.beginTransaction().show(dialog).commitAllowingStateLoss()
            }
        }
        ExposureReporter.reportTemplateEvent(templateData, "mv_detail_report_click")
    }

}
