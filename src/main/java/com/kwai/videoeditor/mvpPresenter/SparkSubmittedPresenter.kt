/*
 * Shows the current user's submitted templates in a two-column staggered grid, loading them page
 * by page from a cursor-based endpoint and offering delete or revoke actions on them. onBind wires
 * pull-to-refresh, an end-of-list scroll listener and the view model's subject into loadTemplates,
 * which fetches a page, parses it with Gson off the main thread and passes it to the adapter
 * together with the refresh flag. pageCursor is the state these paths share: a refresh resets it
 * to "0", and each successful page replaces it with the server's next cursor. Tapping a template
 * opens an action sheet chosen by its status, and confirming delete or revoke goes through
 * deleteTemplate, which reloads from the first page on success.
 */
package com.kwai.videoeditor.mvpPresenter

import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import butterknife.BindView
import com.google.gson.Gson
import com.kwai.videoeditor.R
import com.kwai.videoeditor.mvpModel.entity.TemplateIdsEntity
import com.kwai.videoeditor.mvpModel.entity.spark.SparkListActivityViewModel
import com.kwai.videoeditor.mvpModel.entity.spark.SparkNetTemplate
import com.kwai.videoeditor.mvpModel.entity.spark.SparkNetTemplates
import com.kwai.videoeditor.mvpModel.entity.spark.SparkUIInterface
import com.kwai.videoeditor.ui.adapter.SparkTemplateListAdapter
import java.util.HashMap
import unnamed.BasePresenter
import unnamed.CacheAwareFetcher
import unnamed.ConfirmDialogFragment
import unnamed.ConfirmDialogFragment2
import unnamed.ErrorReporter
import unnamed.Logger2
import unnamed.LoginFacade
import unnamed.ResourceRequest
import unnamed.RetrofitManager
import unnamed.ToastUtils
import io.reactivex.functions.Function
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.functions.Consumer

/**
 * Registers itself as the adapter's click listener, so every tap on a grid item arrives at
 * onTemplateClick.
 */
class SparkSubmittedPresenter : BasePresenter(), SparkTemplateListAdapter.TemplateClickListener {

    @BindView(R.id.rv)
    @JvmField
    var recyclerView: RecyclerView? = null

    @BindView(R.id.refresh_layout)
    @JvmField
    var refreshLayout: SwipeRefreshLayout? = null

    private var adapter: SparkTemplateListAdapter? = null
    /**
     * Holds "0" for the first page, the server-returned cursor for the next page, or "no_more"
     * once paging has ended.
     */
    private var pageCursor = "0"
    /**
     * Must be assigned before onBind runs, because onBind subscribes to viewModel.subject and an
     * unset lateinit throws there.
     */
    lateinit var viewModel:SparkListActivityViewModel

    override fun onBind() {
        super.onBind()
        refreshLayout?.run {
            isEnabled = true
            setOnRefreshListener { loadTemplates(true) }
        }
        // The span count of 2 also sets the size of the array the scroll listener fills with
        // last-visible positions.
        val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        recyclerView?.layoutManager = layoutManager
        adapter = SparkTemplateListAdapter(this)
        recyclerView?.adapter = adapter
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Holds the direction of the most recent scroll step, so reaching the end by scrolling
            // upward does not start a page load.
            var scrollingDown = false
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Load the next page once the list stops at its last item after scrolling down
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Each column reports its own last visible position, and findMax takes the
                    // furthest; for example, with 10 items and positions [8, 9] the maximum 9
                    // equals itemCount - 1, so the next page loads.
                    val visibleArray = IntArray(layoutManager.spanCount)
                    layoutManager.findLastVisibleItemPositions(visibleArray)
                    if (findMax(visibleArray) == layoutManager.itemCount - 1 && scrollingDown) {
                        loadTemplates(false)
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Only a positive dy counts as downward; a final step with dy of 0 or less clears
                // the flag.
                scrollingDown = dy > 0
            }
        })
        // Starts the first load as soon as the views are bound; every later emission from
        // viewModel.subject reloads from the first page the same way.
        showRefreshing()
        addDisposable(viewModel.subject.subscribe ({
            showRefreshing()
        }, ErrorReporter.SchedulerFactory.errorConsumer("", 92)))
    }

    override fun onUnbind() {
        super.onUnbind()
    }

    /**
     * Shows the spinner for a refresh load; the spinner is cleared only in loadTemplates callbacks
     * that ran with refresh set to true.
     */
    private fun showRefreshing(){
        loadTemplates(true)
        refreshLayout?.isRefreshing = true
    }

    private fun loadTemplates(refresh:Boolean){
        // A "no_more" cursor means there is no further page to load
        if (!refresh && pageCursor.equals("no_more", true)) {
            return
        }
        // A refresh always restarts at the first page, even when the previous cursor was
        // "no_more".
        pageCursor = if (refresh) "0" else pageCursor
        val paramsBuilder = ResourceRequest.RequestParamsBuilder("/rest/n/snapcut/app/template/photo/getUserTemplate")
        val params = HashMap<String, String>()
        params.put("pcursor", pageCursor)
        paramsBuilder.setCached(true)
        paramsBuilder.setParams(params)
        val request = paramsBuilder.build()
        // Because subscribeOn sits after map, both the fetch and the Gson parsing run on the io
        // scheduler, and only the result handling is moved to the main thread, where the adapter
        // and views are touched.
        addDisposable(CacheAwareFetcher.fetchWithCache(request)
            .map (ParseTemplatesFunction)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Only a result of 1 counts as success; any other value shows the failure toast
                // and leaves pageCursor unchanged, so the same page can be requested again.
                if (it.result == 1) {
                    val templates = it.data
                    adapter?.let {
                        it.fillData(templates, refresh)
                    }

                    // A missing cursor in the response falls back to "0".
                    pageCursor = it.pcursor ?: "0"
                    // Load-more requests never turn the spinner on, so only refresh loads need to
                    // turn it off.
                    if (refresh) refreshLayout?.isRefreshing = false
                } else {
                    ToastUtils.show(context!!, context?.getString(R.string.camera_data_load_failed))
                    if (refresh) refreshLayout?.isRefreshing = false
                }
            }, {
                ErrorReporter.SchedulerFactory.report("", 137, it)
                Logger2.logException("SparkSubmittedPresenter", it)
                ToastUtils.show(context!!, context?.getString(R.string.camera_data_load_failed))
                // Detects an authorization failure by searching the error's text for "401", then
                // asks LoginFacade to update the token.
                if (it.toString().contains(401.toString())) {
                    LoginFacade().updateToken(401, null)
                }
                if (refresh) refreshLayout?.isRefreshing = false
            }))
    }

    /**
     * A stateless object shared by every request; it turns the raw response string into
     * SparkNetTemplates.
     */
    private object ParseTemplatesFunction : Function<String, SparkNetTemplates> {
        override fun apply(it: String): SparkNetTemplates {
            return Gson().fromJson(it, SparkNetTemplates::class.java)
        }
    }

    /**
     * Returns Integer.MIN_VALUE for an empty array, which never matches itemCount - 1, so no page
     * load starts.
     */
    private fun findMax(arr: IntArray): Int{
        var max = Integer.MIN_VALUE
        for (value in arr) {
            max = Math.max(value, max)
        }
        return max
    }

    /**
     * Status 3 opens a sheet offering the failure reason and delete, and status 1 opens a sheet
     * offering revoke; any other status, and any item that is not a SparkNetTemplate, does
     * nothing.
     */
    override fun onTemplateClick(uiTemplate: SparkUIInterface) {
        if(uiTemplate is SparkNetTemplate){
           when (uiTemplate.status) {
               3 -> {
                   val verifyDialog = ConfirmDialogFragment2()
                          verifyDialog.setCancelItem(context!!.getString(R.string.all_cancel), NoOpVerifyDialogListener())
                          verifyDialog.addItem(context?.getString(R.string.spark_verify_failed_reason), object : ConfirmDialogFragment2.ConfirmListener {
                              override fun onClick(fragment: ConfirmDialogFragment2, view: View) {
                                  showFailedReason(uiTemplate)
                              }
                          })
                          verifyDialog.addItem(context?.getString(R.string.editor_delete), object : ConfirmDialogFragment2.ConfirmListener {
                              override fun onClick(fragment: ConfirmDialogFragment2, view: View) {
                                  showDeleteConfirm(uiTemplate)
                              }
                          })
                          verifyDialog.showDialog(activity.fragmentManager, "tag_verify_failed")
               }
               1 -> {
                   val verifyDialog = ConfirmDialogFragment2()
                   verifyDialog.setCancelItem(context!!.getString(R.string.all_cancel), NoOpRevokeDialogListener())
                   verifyDialog.addItem(context?.getString(R.string.revoke_submit), object : ConfirmDialogFragment2.ConfirmListener {
                       override fun onClick(fragment: ConfirmDialogFragment2, view: View) {
                           showRevokeConfirm(uiTemplate)
                       }
                   })
                   verifyDialog.showDialog(activity.fragmentManager, "tag_verify_failed")
               }
           }
        }
    }

    /**
     * These empty callbacks fill listener slots that the dialog setters require when a button
     * needs no extra action.
     */
    private class NoOpVerifyDialogListener: ConfirmDialogFragment2.CancelListener {
        override fun onCancelClick(fragment: ConfirmDialogFragment2, view: View) {}
    }

    private class NoOpRevokeDialogListener: ConfirmDialogFragment2.CancelListener {
        override fun onCancelClick(fragment: ConfirmDialogFragment2, view: View) {}
    }

    private class NoOpConfirmDialogListener: ConfirmDialogFragment.ConfirmListener {
        override fun onConfirm(fragment: ConfirmDialogFragment, view: View) {}
    }

    private class NoOpDeleteDialogListener: ConfirmDialogFragment.CancelListener {
        override fun onClick(fragment: ConfirmDialogFragment, view: View) {}
    }

    private class NoOpCancelDialogListener: ConfirmDialogFragment.CancelListener {
        override fun onClick(fragment: ConfirmDialogFragment, view: View) {}
    }

    private fun showFailedReason(uiTemplate: SparkNetTemplate) {
        val failedReasonDialog = ConfirmDialogFragment()
        // The template's own message becomes the dialog body under the failure-reason title.
        failedReasonDialog.setContent(context?.getString(R.string.spark_verify_failed_reason), 0, uiTemplate.message)
        failedReasonDialog.setConfirmButton(context?.getString(R.string.confirm_ok), NoOpConfirmDialogListener())
        failedReasonDialog.show(activity.fragmentManager, "tag_failed_reason")
    }

    private fun showDeleteConfirm(uiTemplate: SparkNetTemplate) {
        val deleteConfirmDialog = ConfirmDialogFragment()
        deleteConfirmDialog.setContent(context?.getString(R.string.delete_template_confirm), 0, context?.getString(R.string.invoke_disabled))
        deleteConfirmDialog.setCancelButton(context?.getString(R.string.all_cancel), NoOpDeleteDialogListener())
        deleteConfirmDialog.setConfirmButton(context?.getString(R.string.all_sure), object : ConfirmDialogFragment.ConfirmListener {
            override fun onConfirm(fragment: ConfirmDialogFragment, view: View) {
                // A null id makes the confirm button do nothing; otherwise the id is passed on as
                // the string form of its Long value.
                uiTemplate.id?.let {
                    deleteTemplate(it.toLong().toString(), true)
                }
            }
        })
        // showAllowingStateLoss lets the dialog commit even after the activity has saved its
        // state, where show could throw.
        deleteConfirmDialog.showAllowingStateLoss(activity.fragmentManager, "tag_delete_verify")
    }

    private fun showRevokeConfirm(uiTemplate: SparkNetTemplate) {
        val revokeConfirmDialog = ConfirmDialogFragment()
        revokeConfirmDialog.setContent(context?.getString(R.string.spark_revoke_confirm), 0, context?.getString(R.string.spark_try_use_more))
        revokeConfirmDialog.setCancelButton(context?.getString(R.string.all_cancel), NoOpCancelDialogListener())
        revokeConfirmDialog.setConfirmButton(context?.getString(R.string.all_sure), object : ConfirmDialogFragment.ConfirmListener {
            override fun onConfirm(fragment: ConfirmDialogFragment, view: View) {
                uiTemplate.id?.let {
                    deleteTemplate(it.toLong().toString(), false)
                }
            }
        }, Color.parseColor("#E6FFFFFF"))
        revokeConfirmDialog.showAllowingStateLoss(activity.fragmentManager, "tag_revoke_verify")
    }

    /**
     * Delete and revoke call the same service endpoint; isDelete only chooses which success or
     * failure message is shown.
     */
    private fun deleteTemplate(id: String, isDelete: Boolean) {
        addDisposable(RetrofitManager.getTemplateService().deleteTemplate(TemplateIdsEntity(id), "no-cache")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Reloading from the first page makes the list reflect the removed template.
                    loadTemplates(true)
                    if (isDelete) {
                        ToastUtils.showRes(R.string.success_delete)
                    } else {
                        ToastUtils.showRes(R.string.invoke_success)
                    }
                }, DeleteTemplateErrorHandler(isDelete)))
    }

    /**
     * Holds isDelete so a failure reports the retry message that matches the action the user
     * confirmed.
     */
    private class DeleteTemplateErrorHandler(val isDelete: Boolean) : Consumer<Throwable> {
        override fun accept(it: Throwable) {
            ErrorReporter.SchedulerFactory.report("", 226, it)
            Logger2.logError("SparkSubmittedPresenter", "deleteTemplate error = $it")
            it.printStackTrace()
            if (isDelete) {
                ToastUtils.showRes(R.string.delete_failed_retry)
            } else {
                ToastUtils.showRes(R.string.invoke_failed_retry)
            }
        }
    }

    companion object
}
