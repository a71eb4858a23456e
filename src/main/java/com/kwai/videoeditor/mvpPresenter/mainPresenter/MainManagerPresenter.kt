/*
 * Runs a batch-delete mode for a home screen whose project list is split across tabs, each tab
 * backed by one MainCreateAdapter. The toolbar button or a long-press on an item enters the mode.
 * Entering adds a bottom bar with select-all and delete controls to the activity's content view
 * and puts every adapter into delete mode. Adapter selection callbacks keep the select-all icon
 * and the delete label in step. Deleting asks for confirmation, removes the selected projects on
 * an IO thread, then toasts and leaves the mode on the main thread. The mode also ends on a second
 * button tap, back press, activity pause or an empty tab.
 */
package com.kwai.videoeditor.mvpPresenter.mainPresenter

import android.app.Activity
import android.util.Pair
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import butterknife.BindView
import butterknife.OnClick
import com.kwai.videoeditor.R
import com.kwai.videoeditor.common.remoteproject.RemoteDraftDataManager
import com.kwai.videoeditor.models.editors.DraftDataManager
import com.kwai.videoeditor.mvpModel.entity.export.ExportStateEntity
import com.kwai.videoeditor.proto.kn.VideoProjectState
import com.kwai.videoeditor.ui.adapter.MainCreateAdapter
import com.kwai.videoeditor.ui.fragment.ProjectDeleteConfirmDialog
import java.util.concurrent.Callable
import unnamed.AndroidSchedulers
import unnamed.Analytics
import unnamed.AnalyticsParams
import unnamed.BackPressListener
import unnamed.BackPressListenerHost
import unnamed.BasePresenter
import unnamed.ConfirmDialogFragment2
import unnamed.Consumer
import unnamed.DensityUtils
import unnamed.DraftDeletedEvent
import unnamed.ErrorReporter
import unnamed.IoScheduler
import unnamed.Logger2
import io.reactivex.Observable
import unnamed.ProjectEventBus
import unnamed.ToastUtils
import unnamed.VideoProject

/**
 * Acts as the selection and long-press listener for every adapter, and as a back-press listener
 * when the activity hosts one.
 */
class MainManagerPresenter : BasePresenter(), MainCreateAdapter.LongClickListener,
    MainCreateAdapter.SelectionListener, LifecycleObserver, BackPressListener {

    @BindView(R.id.main_manager_btn)
    lateinit var managerButton: TextView

    /**
     * Both lateinit fields must be assigned before onBind, which reads them straight away.
     */
    lateinit var mainCreateProjectDataManager: MainCreateProjectDataManager
    lateinit var adapters: List<MainCreateAdapter>

    /**
     * Used as an index into adapters, so each value it receives must be within that list's bounds.
     */
    var currentTab = 0
    /**
     * Each showDeleteBar call replaces this with a newly inflated bar. exitManageMode removes the
     * bar from the view tree but leaves this reference set.
     */
    private var bottomDeleteContainer: ViewGroup? = null
    private var deleteButton: Button? = null
    private var selectAllButton: TextView? = null
    private var inManagerMode = false
    /**
     * Mirrors the select-all icon and changes only through toggleSelectAllIcon, so icon and flag
     * cannot drift apart.
     */
    private var allSelected = false

    /**
     * These two strings are joined into the "mode" analytics value by getCommonReportMap.
     */
    private val draftType = "draft"
    private val projectType = "project"
    /**
     * Kept so exitManageMode can dismiss a confirmation that is still showing.
     */
    private var deleteConfirmDialog: ConfirmDialogFragment2? = null


    override fun onBind() {
        super.onBind()
        assert(context != null)
        activity.lifecycle.addObserver(this)

        for (adapter in adapters) {
            adapter.setSelectListener(this)
            adapter.setLongClickToManagerListener(this)
        }

        // Each emitted value is stored as the current tab index, then refreshManagerButton
        // recomputes the button and selection state for that tab's adapter.
        mainCreateProjectDataManager.getCountLiveData().observe(activity, Observer<Int> {
            Logger2.log("MainManagerPresenter","currentShowTabType changed from $currentTab to $it")
            currentTab = it
            refreshManagerButton()
        })

        // An empty list ends the mode and hides the button (GONE). Otherwise visibility depends on
        // the tab: tab 0 needs a project whose frameRate is not 2, tab 1 needs one whose frameRate
        // is 2, and any other tab always shows it. Example: frameRates [2, 2] on tab 0 make the
        // button INVISIBLE.
        mainCreateProjectDataManager.getProjects().observe(activity, Observer<Pair<List<VideoProject>, ArrayList<ExportStateEntity>>> {
            if (it.first.isEmpty()) {
                exitManageMode()
                managerButton.setVisibility(View.GONE)
            } else {
                var enableManager = false
                when (currentTab) {
                    0 -> {
                        var hasVideoToExport = false
                        for (project in it.first) {
                            if (project.frameRate != 2) {
                                hasVideoToExport = true
                                break
                            }
                        }
                        enableManager = hasVideoToExport
                    }
                    1 -> {
                        var hasMvToExport = false
                        for (project in it.first) {
                            if (project.frameRate == 2) {
                                hasMvToExport = true
                                break
                            }
                        }
                        enableManager = hasMvToExport
                    }
                    else -> {
                        enableManager = true
                    }
                }
                managerButton.setVisibility(if (enableManager) View.VISIBLE else View.INVISIBLE)
            }
        })

        (activity as? BackPressListenerHost)?.addListener(this)
    }

    override fun onUnbind() {
        super.onUnbind()
        (activity as? BackPressListenerHost)?.removeListener(this)
    }

    /**
     * Long-press entry; it reports "from" as "2", while the button path reports "1".
     */
    override fun onManagerRequested() {
        inManagerMode = true
        Analytics.reportWithParams("home_draft_manage", AnalyticsParams.ParamsBuilder.of(Pair("from", "2")))
        enterManageMode()
    }

    /*this method will be called when manager mode has been opened*/
    private fun showDeleteBar() {
        // Inflated without a parent, so its size and position come from the layoutParams passed to
        // addView below.
        bottomDeleteContainer = LayoutInflater.from(context)
            .inflate(R.layout.widget_main_create_bottom_delete_container, null) as ViewGroup
        val activity: Activity = context as Activity
        val rootView = activity.window.decorView
        val container = rootView.findViewById<View>(android.R.id.content) as ViewGroup
        // swallow clicks so they don't reach the list underneath
        bottomDeleteContainer?.setOnClickListener { }
        // Full width and 50dp tall; the BOTTOM gravity pins it to the bottom of the content
        // container.
        val layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            DensityUtils.dpToPx(context, 50.0f)
        )
        layoutParams.gravity = Gravity.BOTTOM
        selectAllButton = bottomDeleteContainer?.findViewById(R.id.main_tab_select_all_tv)
        selectAllButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                Analytics.report("home_manage_all_pick_click")
                // The flag flips first, so the adapter receives the new state. Only the current
                // tab's adapter is changed.
                toggleSelectAllIcon()
                adapters[currentTab].setAllSelected(allSelected)
            }
        })
        deleteButton = bottomDeleteContainer?.findViewById(R.id.main_tab_delete_btn)
        deleteButton?.let {
            // The listener holds the button for its context and the presenter for the report map
            // and the delete call.
            it.setOnClickListener(DeleteClickListener(it, this))
        }

        container.addView(bottomDeleteContainer, layoutParams)
    }

    private fun toggleSelectAllIcon() {
        allSelected = !allSelected
        // Starts with the unselected icon and switches only when the flag is now true.
        var allIcon = R.drawable.icon_unselect_all
        if (allSelected) {
            allIcon = R.drawable.icon_select_all
        }
        selectAllButton?.setCompoundDrawablesRelativeWithIntrinsicBounds(allIcon, 0, 0, 0)
    }

    /*this method will be called when manager mode has been opened*/
    private fun enterManageMode() {
        showDeleteBar()
        managerButton!!.setText(R.string.all_cancel)
        managerButton!!.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
        for (adapter in adapters) {
            adapter.setDeleteMode(true)
        }
        // An empty list with false disables the delete button and resets the select-all icon if it
        // was on.
        onSelectionChanged(emptyList(), false)
    }


    private fun refreshManagerButton() {
        val currentAdapter = adapters[currentTab]
        // An empty tab cannot be managed, so the mode ends and the button hides while keeping its
        // layout space.
        if (currentAdapter.getItemCount() == 0) {
            exitManageMode()
            managerButton!!.setVisibility(View.INVISIBLE)
        } else {
            managerButton!!.setVisibility(View.VISIBLE)
            // All-selected is true only when every item is selected, e.g. 3 selected out of 3
            // items; 2 out of 3 gives false.
            onSelectionChanged(
                currentAdapter.selectedProjects,
                currentAdapter.selectedProjects.size == currentAdapter.getItemCount()
            )
        }
    }

    /*this method will be called when manager mode has given up*/
    private fun exitManageMode() {
        val window: Window = activity.window
        val rootView = window.decorView
        // Same content container that showDeleteBar added the bar to.
        val container: ViewGroup = rootView.findViewById(android.R.id.content)
        if (bottomDeleteContainer != null) {
            container.removeView(bottomDeleteContainer)
        }
        managerButton?.setText(context?.getString(R.string.main_batch))
        managerButton?.setCompoundDrawablesRelativeWithIntrinsicBounds(
            R.drawable.icon_manager,
            0,
            0,
            0
        )
        deleteConfirmDialog?.dismissDialog()
        for (adapter in adapters) {
            adapter.setDeleteMode(false)
        }
        // Both flags reset here, so the next entry starts unselected and a back press is no longer
        // consumed.
        inManagerMode = false
        allSelected = false
    }

    private fun getCommonReportMap(): Map<String, String> {
        val reportMap = HashMap<String, String>()
        val projects = adapters[currentTab].selectedProjects
        // Example: a PROJECT-state item followed by any other state gives mode "project|draft" and
        // number "2".
        val projectTypes = projects.joinToString("|") {
            if (it.state == VideoProjectState.States.PROJECT) projectType else draftType
        }
        reportMap["mode"] = projectTypes
        reportMap["number"] = projects.size.toString()
        return reportMap
    }

    override fun onSelectionChanged(projects: List<VideoProject>, allSelected: Boolean) {
        // The icon is toggled only when the incoming state differs from the stored flag, which
        // keeps the two equal.
        if (allSelected != this.allSelected) {
            toggleSelectAllIcon()
        }
        if (projects.isEmpty()) {
            deleteButton?.setEnabled(false)
            deleteButton?.setText(R.string.editor_delete)
        } else {
            deleteButton?.setEnabled(true)
            val activity = context
            if (activity != null) {
                // Shows the count beside the label, e.g. three selected gives the delete string
                // followed by "(3)".
                deleteButton?.text =
                    activity.getString(R.string.editor_delete) + "(" + projects.size + ")"
            }
        }
    }

    /**
     * Called from the dialog's positive button. Projects with frameRate 5 are deleted through
     * RemoteDraftDataManager, all others through DraftDataManager. One DraftDeletedEvent is posted
     * after the whole loop.
     */
    fun onDelete() {
        addDisposable(Observable.fromCallable(object : Callable<Unit> {
            override fun call() {
                Analytics.reportWithParams("home_manage_delete_confirm_click", getCommonReportMap())
                for (project in adapters[currentTab].selectedProjects) {
                    // type 5 projects are remote drafts
                    when {
                        project.frameRate == 5 -> RemoteDraftDataManager.instance.deleteDraft(project.timestamp)
                        else -> DraftDataManager.deleteDraft(project.timestamp)
                    }
                }
                ProjectEventBus.getInstance().post(DraftDeletedEvent())

            }
        }).subscribeOn(IoScheduler.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<Unit> {
                // Success shows a 3-second toast and leaves the mode. Failures go to
                // DeleteErrorConsumer and the mode stays open.
                override fun accept(result: Unit) {
                    ToastUtils.show(context?.getString(R.string.success_delete), 3000)
                    exitManageMode()
                }
            }, DeleteErrorConsumer))
    }

    override fun onBackPressed(): Boolean {
        // Returning true consumes the back press only while the mode is active.
        if (inManagerMode) {
            exitManageMode()
            return true
        }
        return  false
    }

    /**
     * Opens the delete confirmation. It goes through the presenter for analytics, deleting and
     * keeping the dialog handle.
     */
    class DeleteClickListener(private val button: Button, private val presenter: MainManagerPresenter) : View.OnClickListener {
        override fun onClick(v: View?) {
            Analytics.reportWithParams("home_manage_delete_click", presenter.getCommonReportMap())

            val confirmDialog = ConfirmDialogFragment2()
            confirmDialog.setMessage(button.context.getString(R.string.batch_delete_make_sure))

            confirmDialog.setPositiveButton(button.context.getString(R.string.confirm_dialog_delete), object : ConfirmDialogFragment2.ConfirmListener {
                override fun onClick(fragment: ConfirmDialogFragment2, view: View) {
                    presenter.onDelete()
                }
            })

            // Cancel is given no listener.
            confirmDialog.setNegativeButton(button.context.getString(R.string.all_cancel), null as ConfirmDialogFragment2.CancelListener?)
            // Stored on the presenter before showing, so exitManageMode can dismiss it.
            presenter.deleteConfirmDialog = confirmDialog
            presenter.deleteConfirmDialog?.showDialog(presenter.activity.getFragmentManager(), ProjectDeleteConfirmDialog::class.java.getSimpleName())
        }

    }

    @OnClick(R.id.main_manager_btn)
    fun onManagerProject() {
        // The flag flips before the branch, so the same button both enters and leaves the mode.
        inManagerMode = !inManagerMode
        if (inManagerMode) {
            Analytics.report("home_manage_click")
            Analytics.reportWithParams("home_draft_manage", AnalyticsParams.ParamsBuilder.of(Pair("from", "1")))
            enterManageMode()
        } else {
            exitManageMode()
        }
    }

    /**
     * Leaving the activity always ends the mode, which also removes the bar and dismisses any open
     * dialog.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onActivityPause() {
        exitManageMode()
    }

    companion object

    /**
     * Sends the failure to ErrorReporter and writes it to the error log.
     */
    object DeleteErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            ErrorReporter.instance.report("", 251, t)
            Logger2.logError("MainManagerPresenter", t)
        }

    }

}
