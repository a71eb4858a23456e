/*
 * Reacts to two editor-mode signals from the activity view model. For an initial mode of script,
 * template, quick or guide, the bottom menu tab is hidden and the edit-guide text is shown in its
 * place; normal mode leaves both as they are. A switch-to-senior-mode event restores the menu and
 * hides the guide text. If trailers are enabled and the project has none, that event also adds a
 * trailer on the IO scheduler behind a loading indicator and pushes an undo step on success.
 * videoEditor must be set before that event arrives.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter

import android.accounts.NetworkErrorException
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import butterknife.BindView
import com.kwai.videoeditor.R
import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel
import com.kwai.videoeditor.mvpModel.manager.addTrailer
import com.kwai.videoeditor.proto.kn.VideoEditMode
import com.kwai.videoeditor.utils.TrailerUtils
import unnamed.AndroidSchedulers
import unnamed.AppContext
import unnamed.BasePresenter
import unnamed.Consumer
import unnamed.ErrorReporter
import unnamed.IoScheduler
import unnamed.Logger2
import unnamed.TimelineUtils
import unnamed.ToastBuilder

/*
    编辑模式相关的两个处理：
    1.根据编辑模式切换bottomTab与编辑引导的可见性
    2.切换到高级模式时，若启用片尾且时间线还没有片尾，自动在时间线末尾添加片尾
 */
class EditorModePresenter : BasePresenter() {
    /**
     * Every access to these bound views goes through ?., so a null binding only skips the
     * visibility change.
     */
    @JvmField
    @BindView(R.id.edit_activity_bottom)
    var editActivityBottom: ViewGroup? = null
    @JvmField
    @BindView(R.id.bottom_menu)
    var bottomMenuTab: LinearLayout? = null
    @JvmField
    @BindView(R.id.bottom_edit_guide)
    var bottomEditGuide: TextView? = null

    private var viewModel: EditorActivityViewModel? = null
    lateinit var videoEditor: VideoEditor

    override fun onBind() {
        super.onBind()
        viewModel = ViewModelProviders.of(activity()).get(EditorActivityViewModel::class.java)
        viewModel?.initEditorMode?.observe(activity(), object : Observer<Int> {
            override fun onChanged(integer: Int?) {
                // integer!! throws if the LiveData emits null.
                when (VideoEditMode.fromValue(integer!!)) {
                    VideoEditMode.SCRIPT ->{
                        bottomMenuTab?.visibility = View.GONE
                        bottomEditGuide?.visibility = View.VISIBLE
                    }
                    VideoEditMode.TEMPLATE ->{
                        bottomMenuTab?.visibility = View.GONE
                        bottomEditGuide?.visibility = View.VISIBLE
                    }
                    VideoEditMode.QUICK ->{
                        bottomMenuTab?.visibility = View.GONE
                        bottomEditGuide?.visibility = View.VISIBLE
                    }
                    VideoEditMode.GUIDE ->{
                        bottomMenuTab?.visibility = View.GONE
                        bottomEditGuide?.visibility = View.VISIBLE
                    }
                    VideoEditMode.NORMAL ->{}
                    else ->{}
                }
            }
        })

        // The Boolean value is ignored; any emission switches the UI to the full menu.
        viewModel?.switchToSeniorMode?.observe(activity(), object : Observer<Boolean> {
            override fun onChanged(b: Boolean?) {
                bottomMenuTab?.visibility = View.VISIBLE
                bottomEditGuide?.visibility = View.GONE
                if (TrailerUtils.isTrailerEnabled()) {
                    if (!TimelineUtils.hasTrailer(videoEditor.getProject())) {
                        // Shown before the asynchronous add; both the success and the error
                        // consumers dismiss it.
                        viewModel?.showLoading(getStringById(R.string.all_loading))
                        // addSubscription ties the work to this presenter; the trailer is added on
                        // the IO scheduler and the result is handled on the main thread.
                        addSubscription(videoEditor.addTrailer()
                                .subscribeOn(IoScheduler.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(Consumer {
                                    // A false result adds no undo step, but loading is still
                                    // dismissed below.
                                    if (it) {
                                        Logger2.info(TAG, "add tail success")
                                        // The undo tip is formatted with the trailer's display
                                        // name; context()!! throws if no context is available.
                                        viewModel?.pushStep(context()!!.getString(R.string.back_step_tips,context()!!.getString(R.string.all_trailer)))
                                    }
                                    viewModel?.dismissLoading()
                                }, Consumer {
                                    ErrorReporter.report("", 105, it)
                                    Logger2.error(TAG, "addTrailer failed", it)
                                    // Network errors get the network toast, and any other error
                                    // gets the resource-load message.
                                    val errorMessage = if (it is NetworkErrorException) {
                                        AppContext.getContext().getString(R.string.network_failed_toast)
                                    } else {
                                        AppContext.getContext().getString(R.string.camera_res_file_load_failed)
                                    }
                                    ToastBuilder.makeText(AppContext.getContext(), errorMessage, Toast.LENGTH_SHORT).show()
                                    viewModel?.dismissLoading()
                                }))
                    }
                }
                // Every branch below is empty, so the project's mode has no effect on what this
                // observer does.
                val mode = videoEditor.getProject().getEditMode()
                when (VideoEditMode.fromValue(mode)) {
                    VideoEditMode.SCRIPT ->{

                    }
                    VideoEditMode.TEMPLATE ->{

                    }
                    VideoEditMode.GUIDE ->{

                    }
                    VideoEditMode.QUICK ->{

                    }
                    else ->{}
                }
            }
        })
    }
    private companion object {
        const val TAG = "EditorModePresenter"
    }

}
