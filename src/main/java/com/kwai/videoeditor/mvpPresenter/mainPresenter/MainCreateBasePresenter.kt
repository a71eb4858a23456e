/*
 * Runs the create tab's draft list: two pager pages backed by the adapters at index 0 and 1, fed
 * by one shared MainCreateProjectDataManager. On bind it passes the manager and adapters to
 * MainManagerPresenter children, builds the pages and tabs, and splits each project list between
 * the two adapters. Taps on a draft open the editor or its action sheet. The sheet's rename, copy
 * and delete work on a background thread through DraftDataManager, and rename and copy post a
 * VideoProjectChangedEvent afterwards. Unbind stops the observing and releases the manager.
 */
package com.kwai.videoeditor.mvpPresenter.mainPresenter

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.kwai.videoeditor.R
import com.kwai.videoeditor.activity.EditorActivity
import com.kwai.videoeditor.dialogFragment.RenameDialogFragment
import com.kwai.videoeditor.models.editors.DraftDataManager
import com.kwai.videoeditor.ui.adapter.MainCreateAdapter
import com.kwai.videoeditor.ui.fragment.MainDeleteDialogFragment
import com.kwai.videoeditor.ui.fragment.MainEditDialogFragment
import com.kwai.videoeditor.ui.fragment.ProjectDeleteConfirmDialog
import com.kwai.videoeditor.ui.mainDialogStrategy.MainDialogManager
import com.kwai.videoeditor.widget.MainItemDecoration
import com.kwai.videoeditor.widget.tablayout.KyTabLayout
import io.reactivex.schedulers.Schedulers
import unnamed.BasePresenter
import unnamed.Logger2
import unnamed.ProjectUploader
import unnamed.RxBus
import unnamed.TimestampGenerator
import unnamed.VideoProject
import unnamed.VideoProjectChangedEvent

/**
 * The draft list of the create tab: two pages (video drafts, MV drafts) in a pager under a tab row,
 * fed by [mainCreateProjectDataManager], and the actions of a draft's action sheet (rename, copy,
 * delete, preview). Child presenters get the data manager and the page adapters when bound.
 */
abstract class MainCreateBasePresenter(@JvmField val fragment: Fragment) : BasePresenter(), LifecycleObserver,
    MainCreateAdapter.ItemClickListener, MainEditDialogFragment.EditDialogInterface,
    RenameDialogFragment.RenameDialogListener, ProjectDeleteConfirmDialog.DeleteDialogInterface {

    @JvmField
    var mResourceDeleteTips: LinearLayout? = null
    @JvmField
    var itemViewPager: ViewPager? = null
    @JvmField
    var tabLayout: KyTabLayout? = null

    /**
     * One instance per presenter, shared by reference with each MainManagerPresenter child so they
     * all act on the same data.
     */
    @JvmField
    val mainCreateProjectDataManager = MainCreateProjectDataManager()
    /**
     * Index 0 holds video drafts and index 1 holds MV drafts, those with frameRate 2. Page
     * positions and tab order follow these indexes.
     */
    @JvmField
    val adapters: List<MainCreateAdapter> = listOf(MainCreateAdapter(), MainCreateAdapter())

    /**
     * Counts drafts on both pages together, as set by the project observer.
     */
    private var draftCount = 0

    /** The home pop-ups (campaign, upgrade, template, new-features guide): at most one on each resume. */
    private val dialogManager by lazy { MainDialogManager(fragment) }

    abstract fun onContentShown()

    abstract fun onContentHidden()

    override fun onBind() {
        super.onBind()
        // Only children already attached at bind time receive the manager and adapters.
        for (child in children) {
            if (child is MainManagerPresenter) {
                child.mainCreateProjectDataManager = mainCreateProjectDataManager
                child.adapters = adapters
            }
        }
        adapters.forEach { it.setListener(this) }
        setupPages()
        // Both adapters get the same second value. For example, 5 projects of which 2 have
        // frameRate 2 give page 0 three drafts, page 1 two, and `draftCount` 5.
        mainCreateProjectDataManager.getProjects().observe(fragment, Observer { result ->
            val projects = result.first
            draftCount = projects.size
            adapters[0].setData(projects.filter { it.frameRate != 2 }, result.second)
            adapters[1].setData(projects.filter { it.frameRate == 2 }, result.second)
        })
        (fragment.activity as? AppCompatActivity)?.let { mainCreateProjectDataManager.attachActivity(it) }
    }

    /**
     * `dialogManager` is lazy, so pausing it here creates it if it was never used before.
     */
    override fun onUnbind() {
        super.onUnbind()
        mainCreateProjectDataManager.getProjects().removeObservers(fragment)
        mainCreateProjectDataManager.release()
        dialogManager.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        dialogManager.destroy()
    }

    private fun setupPages() {
        // Without a pager this returns from the whole method, so no tabs are set up and
        // `setCount(0)` is not called.
        val pager = itemViewPager ?: return
        val context = pager.context
        pager.adapter = object : PagerAdapter() {
            override fun getCount(): Int = adapters.size

            // The object returned by `instantiateItem` is the page's RecyclerView itself, so the
            // check is by identity.
            override fun isViewFromObject(view: View, item: Any): Boolean = view === item

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val list = RecyclerView(container.context)
                list.layoutManager = GridLayoutManager(container.context, 3)
                list.addItemDecoration(MainItemDecoration().apply {
                    // The spacing is half of the dimension resource; for example, a 24 px
                    // dimension gives 12.
                    spacing = context.resources.getDimensionPixelSize(R.dimen.create_recycler_view_space) / 2
                })
                // Pages take their adapter from `adapters` by position, so a page rebuilt after
                // being destroyed shows the same adapter and data.
                list.adapter = adapters[position]
                container.addView(list)
                return list
            }

            override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
                container.removeView(item as View)
            }
        }
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // Passes the selected page index, 0 or 1, to the manager.
                mainCreateProjectDataManager.setCount(position)
            }
        })
        tabLayout?.let { tabs ->
            tabs.removeAllTabs()
            tabs.addTab(tabs.createTextTab(context.getString(R.string.main_create_tab_video), 15f))
            tabs.addTab(tabs.createTextTab(context.getString(R.string.main_create_tab_mv), 15f))
            // Tabs are added in the same order as `adapters`, so binding them to the pager pairs
            // the video tab with page 0 and the MV tab with page 1.
            tabs.bindViewPager(pager)
            tabs.selectTabAt(0)
        }
        // Matches the first tab selected just above, so the manager starts on page 0.
        mainCreateProjectDataManager.setCount(0)
    }

    /**
     * Runs on each ON_RESUME of the lifecycle this observer is added to. The pending dialog is
     * shown at once, not posted like the refresh.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onActivityResume() {
        // The tab resumes before its activity is RESUMED: the list refreshes (and binds the export service) once it is.
        Handler(Looper.getMainLooper()).post { mainCreateProjectDataManager.refreshOnResume() }
        dialogManager.showPendingDialog()
    }

    fun onDeleteTipsClick() {
        mResourceDeleteTips?.visibility = View.GONE
    }

    fun hasDraftData(): Boolean = draftCount > 0

    fun getDraftCount(): Int = draftCount

    override fun onProjectClick(videoProject: VideoProject) {
        EditorActivity.launch(fragment.activity, videoProject)
    }

    override fun onMoreClick(videoProject: VideoProject) {
        // The action sheet identifies the draft by its timestamp and records its frameRate as the
        // type. Later callbacks read the id back as `projectEntityId`.
        MainEditDialogFragment.createWithItem(MainEditDialogFragment.MainEditItemBean(
            projectEntityId = videoProject.timestamp,
            projectEntityType = videoProject.frameRate
        )).showAllowingStateLoss(fragment.childFragmentManager, MainEditDialogFragment::class.java.simpleName)
    }

    override fun onRename(fragment: MainEditDialogFragment) {
        val id = fragment.projectEntityId
        // Inside this method `fragment` is the action sheet and `this.fragment` is the host. The
        // callback checks `isAdded` because the host may have left its activity by the time the
        // project loads.
        DraftDataManager.getProject(id) { project ->
            if (project == null || !this.fragment.isAdded) {
                return@getProject
            }
            val context = this.fragment.requireContext()
            RenameDialogFragment.create(project.name, id, "rename", null,
                context.getString(R.string.all_sure), context.getString(R.string.all_cancel))
                .showAllowingStateLoss(this.fragment.childFragmentManager, RenameDialogFragment::class.java.simpleName)
        }
    }

    override fun onCopy(fragment: MainEditDialogFragment) {
        val id = fragment.projectEntityId
        // Runs off the main thread. It loads the draft, copies it, and gives the copy a fresh
        // timestamp as its id. It then picks a name against all existing names, saves it with the
        // source's state, and posts a change event. If the id is not found, nothing happens.
        Schedulers.io().scheduleDirect {
            val project = DraftDataManager.getProject(id) ?: return@scheduleDirect
            val copy = project.copy()
            copy.timestamp = TimestampGenerator.next()
            copy.name = ProjectUploader.generateName(DraftDataManager.getProjectNamesAndIds(), project)
            DraftDataManager.saveProject(copy, project.state)
            RxBus.getInstance().post(VideoProjectChangedEvent())
        }
    }

    override fun onEdit(fragment: MainEditDialogFragment) {
    }

    override fun onDelete(fragment: MainEditDialogFragment) {
        MainDeleteDialogFragment.newInstance(fragment.projectEntityId, 0)
            .showAllowingStateLoss(this.fragment.childFragmentManager, MainDeleteDialogFragment::class.java.simpleName)
    }

    /** The preview screen is MainPreviewActivity, found by name: it reads "arg_id" and "from". */
    override fun onPreview(fragment: MainEditDialogFragment) {
        val context = this.fragment.context ?: return
        // The target is named by string, so the build does not check it. The resolve check below
        // skips the launch when no activity answers, which would otherwise throw on start.
        val intent = Intent().setClassName(context, "com.kwai.videoeditor.activity.MainPreviewActivity")
            .putExtra("arg_id", fragment.projectEntityId)
            .putExtra("from", "0")
        if (intent.resolveActivity(context.packageManager) == null) {
            Logger2.warn(TAG, "no preview screen")
            return
        }
        context.startActivity(intent)
    }

    override fun onRenameConfirm(dialog: RenameDialogFragment) {
        // A name of only spaces trims to empty and is ignored; for example, "  " returns here.
        val name = dialog.editText?.text?.toString()?.trim()
        if (name.isNullOrEmpty()) {
            return
        }
        val id = dialog.projectEntityId
        // The save runs on the io scheduler, and the posted event tells listeners the project list
        // changed.
        Schedulers.io().scheduleDirect {
            val project = DraftDataManager.getProject(id) ?: return@scheduleDirect
            project.name = name
            DraftDataManager.saveProject(project, project.state)
            RxBus.getInstance().post(VideoProjectChangedEvent())
        }
    }

    override fun onRenameCancel(dialog: RenameDialogFragment) {
    }

    override fun onDeleteConfirmed(projectIds: LongArray?) {
        // Null input deletes nothing. Each id is deleted in turn on the io scheduler.
        val ids = projectIds ?: return
        Schedulers.io().scheduleDirect {
            ids.forEach { DraftDataManager.deleteDraft(it) }
        }
    }

    companion object {
        private const val TAG = "MainCreateBasePresenter"
    }
}
