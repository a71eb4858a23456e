/*
 * Runs a screen listing locally saved spark templates and the actions on each. Binding sets up a
 * two-column staggered grid and loads the current user's templates off the main thread. Entries
 * whose zip file is gone are deleted from the repository before the rest reach the adapter. A
 * click on an item opens an action sheet: try the template through a deep link, submit it for
 * upload, share the zip, or delete it and reload. Upload callbacks update or close the progress
 * dialog held in uploadDialog, and unbinding closes the dialogs and stops any upload.
 */
package com.kwai.videoeditor.mvpPresenter

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import butterknife.BindView
import com.kwai.videoeditor.R
import com.kwai.videoeditor.mvpModel.entity.spark.SparkListActivityViewModel
import com.kwai.videoeditor.mvpModel.entity.spark.SparkTemplate
import com.kwai.videoeditor.mvpModel.entity.spark.SparkUIInterface
import com.kwai.videoeditor.ui.adapter.SparkTemplateListAdapter
import io.reactivex.Observable
import java.io.File
import unnamed.AndroidSchedulers
import unnamed.BasePresenter
import unnamed.Consumer
import unnamed.ConfirmDialogFragment
import unnamed.ConfirmDialogFragment2
import unnamed.DensityUtils
import unnamed.ErrorReporter
import unnamed.IoScheduler
import unnamed.LoadingDialog2
import unnamed.Logger2
import unnamed.ProgressDialogFragment
import unnamed.SparkRepositories
import unnamed.SparkTemplateRepository
import unnamed.SparkTemplateResolver
import unnamed.TipDialogFragment
import unnamed.ToastUtils
import unnamed.UploadPresenter
import unnamed.UserSession

/**
 * Serves as both the adapter's click listener and the upload presenter's listener, so item clicks
 * and upload events arrive here.
 */
class SparkTemplateListPresenter : BasePresenter(), SparkTemplateListAdapter.ItemClickListener,
        UploadPresenter.UploadListener {

    /**
     * Must be assigned before the user confirms a successful upload, because that button emits on
     * its subject; reading it unassigned throws UninitializedPropertyAccessException.
     */
    lateinit var viewModel: SparkListActivityViewModel

    @JvmField
    @BindView(R.id.rv)
    var recyclerView: RecyclerView? = null

    @JvmField
    @BindView(R.id.refresh_layout)
    var refreshLayout: SwipeRefreshLayout? = null

    private var adapter: SparkTemplateListAdapter? = null

    /**
     * Taken from SparkRepositories once, when the presenter is constructed, and used for both
     * loading and removing.
     */
    private val templateRepository: SparkTemplateRepository = SparkRepositories.repository

    /**
     * Created on first use by showLoadingDialog and reused on every later reload.
     */
    private var loadingDialog: LoadingDialog2? = null

    private var uploadPresenter: UploadPresenter? = null

    /**
     * Points at the progress dialog that is showing now, so the upload callbacks and the stop
     * dialog can update or close it; each showUploadProgress call replaces it.
     */
    private var uploadDialog: ProgressDialogFragment? = null

    override fun onBind() {
        super.onBind()

        // Kotlin assert only runs when JVM assertions are on; without them, a null context fails
        // at the !! on the next line instead.
        assert(context != null)

        // Passes this presenter as the listener, so upload progress, success and failure come back
        // to the overrides below.
        uploadPresenter = UploadPresenter(context!!, this)

        // Swipe-to-refresh is switched off; the list reloads only through code, at bind and after
        // a delete.
        refreshLayout?.isEnabled = false

        //RecyclerView初始化
        val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        recyclerView?.layoutManager = layoutManager

        //init adapter
        adapter = SparkTemplateListAdapter(this)
        recyclerView?.adapter = adapter

        reloadTemplates()
    }

    /**
     * Closes the dialogs this presenter opened and stops any running upload before the view goes
     * away.
     */
    override fun onUnbind() {
        super.onUnbind()
        loadingDialog?.dismiss()
        uploadPresenter?.stop()
        uploadDialog?.dismiss()
    }

    /**
     * Shows the loading dialog, fetches the templates on the IO scheduler and handles the result
     * on the main thread; doFinally closes the dialog after success, error or disposal. On success
     * the list goes through filterAndShowTemplates, and on error the failure is reported and a
     * toast is shown.
     */
    private fun reloadTemplates() {
        showLoadingDialog()

        // A signed-out user has a null id, which becomes an empty string here so the load still
        // runs.
        val userId = UserSession.getUserId() ?: ""

        addDisposable(templateRepository.loadTemplates(userId, 0)
                .doFinally { dismissLoadingDialog() }
                .subscribeOn(IoScheduler.get())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    filterAndShowTemplates(it)
                }, {
                    ErrorReporter.report("", 95, it)
                    it.printStackTrace()
                    ToastUtils.show(activity, context?.getString(R.string.camera_data_load_failed))
                }))
    }

    /**
     * Submits only if the zip is still on disk, otherwise shows a toast. It asks the user to
     * confirm with the file size in megabytes, and confirming starts the upload with a progress
     * dialog.
     */
    fun submitTemplate(template:SparkTemplate){
        val templateFile = File(template.path)
        if(!templateFile.exists()){
            ToastUtils.show(context, context?.getString(R.string.spark_zip_been_deleted))
            return
        }

        // 文件大小（MB）
        val sizeStr = (template.sparkFileSize / (1024*1024)).toString()
        val msg = context?.getString(R.string.spark_template_size, sizeStr)

        val dialog = ConfirmDialogFragment()
        val tip = context?.getString(R.string.spark_submit_title)
        // The size message is put inside the body text, so the dialog shows the title and the body
        // with the size in it.
        dialog.setContent(tip, 0, context?.getString(R.string.spark_submit_conent, msg))
        dialog.addButton(action = CancelSubmitListener(), caption = context?.getString(R.string.all_cancel))
        dialog.addButton(action = object : ConfirmDialogFragment.ConfirmListener {
            override fun onConfirm(fragment: ConfirmDialogFragment, view: View) {
                showUploadProgress(template.path)
            }
        }, caption = context?.getString(R.string.spark_submit_confirm), color = Color.parseColor("#E6FFFFFF"))

        dialog.show(activity.fragmentManager, "tag_submit_verify")
    }

    fun tryUseTemplate(template: SparkTemplate) {

        val zipFilePath = template.path
        if(!File(zipFilePath).exists()){
            ToastUtils.show(context, context?.getString(R.string.spark_zip_been_deleted))
            return
        }

        val dialog = DensityUtils.createLoadingDialog(getString(R.string.project_edit_loading), activity)
        dialog.show()

        val templateResolver = SparkTemplateResolver.instance
        addDisposable(templateResolver.resolve(template, zipFilePath)
                .subscribeOn(IoScheduler.get())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    val intent = Intent()
                    // The pair's first value goes in as json and its second as mvZipPath, each
                    // Uri-encoded so characters like '&' or '=' in them cannot split the query;
                    // from=local is fixed.
                    val uri = "kwaiying://mv?json=" + Uri.encode(it.first) + "&mvZipPath=" + Uri.encode(it.second) + "&from=local"
                    intent.data = Uri.parse(uri)
                    activity.startActivity(intent)
                    dialog.dismiss()

                }, {
                    ErrorReporter.report("", 147, it)
                    Logger2.logError("SparkTemplateListPresenter", it)
                    ToastUtils.show(context, context?.getString(R.string.spark_template_resolve_failed))
                    dialog.dismiss()
                }))
    }

    /**
     * Checks every file on the IO scheduler and keeps the input order for the templates that
     * remain. A template whose file is missing is removed from the repository, not just hidden, so
     * it does not come back on the next load.
     */
    private fun filterAndShowTemplates(templates: List<SparkTemplate>) {

        val filterTask = Observable.fromCallable {
            val result = mutableListOf<SparkTemplate>()
            for(template in templates) {
                if(!File(template.path).exists()) {
                    // blockingFirst waits for each removal before moving on, which is fine here
                    // because this runs on the IO scheduler; if remove completes without emitting,
                    // RxJava throws NoSuchElementException and the whole filter goes to
                    // ListLoadErrorLogger, leaving the adapter unchanged.
                    templateRepository.remove(template.id).blockingFirst()
                } else {
                    result.add(template)
                }
            }
            result
        }

        addDisposable(filterTask
                .subscribeOn(IoScheduler.get())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    adapter?.updateTemplates(it)
                }, ListLoadErrorLogger))
    }

    /**
     * Closes the progress dialog first so the success dialog shows on its own.
     */
    override fun onUploadSuccess() {
        uploadDialog?.dismiss()
        showUploadSuccessDialog()
    }

    /**
     * Passes filePath on so the failure dialog can retry the same zip.
     */
    override fun onUploadFailed(filePath: String, reason: String) {
        uploadDialog?.dismiss()
        showUploadFailedDialog(filePath, reason)
    }

    /**
     * Forwards the value unchanged to the dialog, whose range showUploadProgress set to 0–100.
     */
    override fun onUploadProgress(value: Int) {
        uploadDialog?.setProgress(value)
    }

    /**
     * Items that are not a SparkTemplate are ignored. The sheet's buttons run in order: try use,
     * submit, share to QQ, delete, cancel.
     */
    override fun onItemClick(template: SparkUIInterface) {
        if(template !is SparkTemplate) return

        val fragment = ConfirmDialogFragment2()
        fragment.addButton(action = object : ConfirmDialogFragment2.ActionListener {
            override fun onClick(fragment: ConfirmDialogFragment2, view: View) {
                tryUseTemplate(template)
            }
        }, caption = context?.getString(R.string.spark_template_try_use))

        fragment.addButton(action = object : ConfirmDialogFragment2.ActionListener {
            override fun onClick(fragment: ConfirmDialogFragment2, view: View) {
                submitTemplate(template)
            }
        }, caption = context?.getString(R.string.spark_submit_confirm))

        fragment.addButton(action = object : ConfirmDialogFragment2.ActionListener{
            override fun onClick(fragment: ConfirmDialogFragment2, view: View) {
                shareTemplate(template)
            }
        }, caption = context?.getString(R.string.sprak_share_to_qq))

        fragment.addButton(action = object : ConfirmDialogFragment2.ActionListener {
            override fun onClick(fragment: ConfirmDialogFragment2, view: View) {
                showDeleteConfirmDialog(template)
            }
        }, caption = context?.getString(R.string.confirm_dialog_delete))

        fragment.addButton(action = CancelTryUseListener(), caption = context?.getString(R.string.all_cancel))

        fragment.show(activity.fragmentManager, "ky_template_click_fragment")
    }

    fun shareTemplate(template: SparkTemplate) {
        val file = File(template.path)
        if(!file.exists()) {
            return
        }

        val intent = Intent(Intent.ACTION_SEND)
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file))
        intent.type = "application/zip"
        // Assigning flags replaces any earlier ones, so the read-permission flag has to be added
        // after this line.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        if (context != null) {
            context!!.startActivity(Intent.createChooser(intent, context?.getString(R.string.spark_share_template)))
        }
    }

    /**
     * Puts the new dialog in uploadDialog before the upload starts, so the first progress callback
     * already finds it. Tapping its cancel button does not stop the upload; it opens a second
     * dialog that asks first.
     */
    private fun showUploadProgress(zipFilePath:String){
        val dialog = ProgressDialogFragment()
        //提交上传
        dialog.setProgressRange(0, 100)
        dialog.setMessage(context?.getString(R.string.spark_uploading) ?: "")
        dialog.setCancelListener(object : ProgressDialogFragment.CancelUploadListener {
            override fun onClick(fragment: ProgressDialogFragment, view: View) {
                showStopUploadDialog()
            }
        })
        uploadDialog = dialog
        dialog.show(activity.fragmentManager, "tag_upload")
        uploadPresenter?.upload(zipFilePath)
    }

    /**
     * The OK button closes the progress dialog if it is still visible, then emits Unit on the view
     * model's subject.
     */
    private fun showUploadSuccessDialog(){
        val fragment = TipDialogFragment()
        fragment.setup(context?.getString(R.string.spark_upload_success) ?: "", R.drawable.upload_success)
        fragment.addButton(action = object : TipDialogFragment.ConfirmListener{
            override fun onClick(fragment: TipDialogFragment, view: View) {
                if(uploadDialog != null && uploadDialog?.isVisible!!){
                    uploadDialog?.dismiss()
                }
                viewModel.subject.onNext(Unit)
            }
        }, caption = context?.getString(R.string.confirm_ok))
        fragment.show(activity.fragmentManager, "tag_upload_success")
    }

    /**
     * Shows the failure reason as the message. The retry button opens a new progress dialog and
     * uploads the same path again, repeating as long as uploads keep failing and the user taps
     * retry.
     */
    private fun showUploadFailedDialog(zipFilePath:String, msg:String){
        val fragment = TipDialogFragment()
        fragment.setup(msg, R.drawable.upload_failed)
        fragment.addButton(action = object : TipDialogFragment.ConfirmListener{
            override fun onClick(fragment: TipDialogFragment, view: View) {
                if(uploadDialog != null && uploadDialog?.isVisible!!){
                    uploadDialog?.dismiss()
                }
                showUploadProgress(zipFilePath)
            }
        }, caption = context?.getString(R.string.spark_upload_tey_again))

        fragment.show(activity.fragmentManager, "tag_upload_failed")
    }

    /**
     * Only confirming stops the upload; the cancel listener does nothing, so the upload keeps
     * running.
     */
    private fun showStopUploadDialog(){
        val dialog = ConfirmDialogFragment()
        dialog.setContent(context?.getString(R.string.spark_stop_upload_tip) ?: "", 0, "")
        dialog.addButton(action = CancelStopUploadListener(), caption = context?.getString(R.string.all_cancel))
        dialog.addButton(action = object : ConfirmDialogFragment.ConfirmListener {
            override fun onConfirm(fragment: ConfirmDialogFragment, view: View) {
                uploadDialog?.dismiss()
                uploadPresenter?.stop()
            }
        }, caption = context?.getString(R.string.confirm_ok))
        dialog.show(activity.fragmentManager, "tag_stop_upload")
    }

    /**
     * Asks before deleting; only the delete button calls removeTemplate.
     */
    fun showDeleteConfirmDialog(template: SparkTemplate){
        val fragment = ConfirmDialogFragment2()
        fragment.setMessage(context?.getString(R.string.spark_list_delete_make_sure))
        fragment.addButton(action = object : ConfirmDialogFragment2.ConfirmListener{
            override fun onClick(fragment: ConfirmDialogFragment2, view: View) {
                removeTemplate(template)
            }
        }, caption = context?.getString(R.string.camera_delete))
        fragment.addButton(action = CancelDeleteListener(), caption = context?.getString(R.string.all_cancel))
        fragment.show(activity.fragmentManager, "tag_delete_spark_template")
    }

    /**
     * Uses context!!, so calling this while no context is attached throws.
     */
    private fun showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = DensityUtils.createLoadingDialog(context!!.getString(R.string.all_loading), context)
        }
        loadingDialog?.show()
    }

    private fun dismissLoadingDialog() {
        loadingDialog?.dismiss()
    }

    /**
     * Deletes the entry on the IO scheduler, then reloads the whole list, not just the changed
     * item; on error the failure is logged and the list is not reloaded.
     */
    private fun removeTemplate(template: SparkTemplate) {
        addDisposable(
                templateRepository.remove(template.id)
                        .subscribeOn(IoScheduler.get())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            reloadTemplates()
                        }, ThrowableLogger))
    }

    /**
     * A single shared error consumer for removals: it reports the error and prints the stack
     * trace.
     */
    object ThrowableLogger: Consumer<Throwable>{
        override fun accept(t: Throwable) {
            ErrorReporter.report("", 276, t)
            t.printStackTrace()
        }
    }

    /**
     * The error consumer for the filter step; it reports the error and logs it with Logger2 under
     * the presenter's tag.
     */
    object ListLoadErrorLogger: Consumer<Throwable>{
        override fun accept(t: Throwable) {
            ErrorReporter.report("", 117, t)
            Logger2.logError("SparkTemplateListPresenter", t)
        }
    }

    /**
     * An empty click handler used as the cancel action of the item action sheet.
     */
    class CancelTryUseListener : ConfirmDialogFragment2.CancelListener {
        override fun onCancelClick(fragment: ConfirmDialogFragment2, view: View) {
        }
    }

    /**
     * An empty click handler used as the cancel action of the delete confirmation.
     */
    class CancelDeleteListener:ConfirmDialogFragment2.CancelListener{
        override fun onCancelClick(fragment: ConfirmDialogFragment2, view: View) {
        }
    }

    /**
     * An empty click handler used as the cancel action of the submit confirmation.
     */
    class CancelSubmitListener:ConfirmDialogFragment.CancelListener{
        override fun onClick(fragment: ConfirmDialogFragment, view: View) {
        }
    }

    /**
     * An empty click handler used as the cancel action of the stop-upload dialog, so the upload
     * goes on.
     */
    class CancelStopUploadListener:ConfirmDialogFragment.CancelListener{
        override fun onClick(fragment: ConfirmDialogFragment, view: View) {
        }
    }

    companion object
}
