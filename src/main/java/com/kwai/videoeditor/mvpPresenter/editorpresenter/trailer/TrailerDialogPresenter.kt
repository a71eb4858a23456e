/*
 * Shows a picker of trailers inside an editor dialog and applies the chosen one to the project
 * being edited. On bind it registers for back presses, gives the panel an empty page list and its
 * adapter, then loads trailers on an IO thread and shows them on the main thread as one grid
 * group. When a holder attaches it moves the shared edit overlay to that holder. Binding the cover
 * view applies the trailer, replacing an existing one or adding a new one. Each successful change
 * sets trailerChanged and plays from the trailer's start; dismissing turns that flag into one
 * back-step tip, pauses the player and closes the dialog.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.trailer

import android.accounts.NetworkErrorException
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.Toast
import butterknife.BindView
import com.kwai.videoeditor.R
import com.kwai.videoeditor.activity.TrailerSetActivity
import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.mvpModel.entity.trailer.TrailerJsonBean
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer
import com.kwai.videoeditor.mvpModel.manager.addTrailer
import com.kwai.videoeditor.mvpModel.manager.replaceTrailerAsset
import com.kwai.videoeditor.utils.TrailerUtils
import com.kwai.videoeditor.utils.buildTrailerAsset
import com.kwai.videoeditor.widget.customView.viewpager.CommonPickPanel
import com.kwai.videoeditor.widget.customView.viewpager.CommonRecycleViewHolder
import com.kwai.videoeditor.widget.customView.viewpager.RecycleLayoutManagerEnum
import unnamed.Analytics
import unnamed.BackPressListener
import unnamed.BackStepTipHelper
import unnamed.BasePresenter
import unnamed.DensityUtils
import unnamed.EditorDialog
import unnamed.EffectGroup
import unnamed.EffectItem
import unnamed.ErrorReporter
import unnamed.Logger2
import unnamed.PickPanelAdapter
import unnamed.PickPanelItemListener
import unnamed.PickPanelPage
import unnamed.ResourceItem
import unnamed.TimelineUtils
import unnamed.ToastBuilder
import unnamed.ToastUtils
import unnamed.TrailerAsset
import unnamed.TrailerItem
import unnamed.VideoEditorApplication
import unnamed.VideoProjectUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.Observable
import io.reactivex.functions.Consumer

class TrailerDialogPresenter : BasePresenter(), BackPressListener, PickPanelItemListener<EffectItem> {
    companion object {
        const val TAG = "TrailerDialogPresenter"
    }

    /**
     * Holds the replace subscriptions; onUnbind clears it so a pending result is dropped after
     * unbind.
     */
    private val disposables = CompositeDisposable()
    /**
     * The sticker_root of the most recently attached holder; the overlay is removed from the old
     * root before this is reassigned, so it sits in one root at a time.
     */
    private var stickerRoot: RelativeLayout? = null
    /**
     * Set only after a trailer is added or replaced; dismissDialog reads it to save one back-step
     * tip and then resets it.
     */
    private var trailerChanged = false
    /**
     * Inflated once in bindCoverView and reused for every item.
     */
    private var coverEditView: ViewGroup? = null
    /**
     * Created in initPanel; the load success handler dereferences it with !!, so initPanel must
     * run before loadTrailerData.
     */
    private var pickConfig: PickPanelAdapter? = null

    @BindView(R.id.arg_res_0x7f080de0)
    lateinit var panelWidget: CommonPickPanel<EffectItem, EffectGroup, PickPanelPage>

    @BindView(R.id.arg_res_0x7f08008d)
    lateinit var confirmBtn: View

    /**
     * Like mVideoEditor, backPressListeners and editorDialog, this must be assigned before use or
     * reading it throws UninitializedPropertyAccessException.
     */
    lateinit var mVideoPlayer: VideoPlayer

    lateinit var mVideoEditor: VideoEditor

    lateinit var backPressListeners: ArrayList<BackPressListener>

    private val trailerDataSource =
        VideoEditorApplication.getInstance().singleInstanceManager.trailerResourceManager

    lateinit var editorDialog: EditorDialog

    /**
     * Order matters: the panel and its adapter must exist before the async load delivers data.
     */
    override fun onBind() {
        super.onBind()
        backPressListeners.add(this)
        initPanel()
        loadTrailerData()
    }

    override fun onUnbind() {
        super.onUnbind()
        // Runs before clearing so a pending change still gets its back-step tip and the dialog
        // closes.
        dismissDialog()
        backPressListeners.remove(this)
        disposables.clear()
    }

    private fun initPanel() {

        // Confirm behaves exactly like back: it keeps whatever trailer is applied and closes.
        confirmBtn.setOnClickListener {
            dismissDialog()
        }
        pickConfig = PickPanelAdapter(this)
        pickConfig?.let {
            // An empty page list gives the panel its adapter before any data arrives.
            panelWidget.setPageData(arrayListOf(), it)
        }
    }

    private fun loadTrailerData() {
        addDisposable(
            trailerDataSource
                .loadTrailers()
                .flatMap {
                    buildPickData(it)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    panelWidget.setPageData(it, pickConfig!!)

                }, LoadDataErrorHandler)
        )
    }

    /**
     * On failure nothing is shown to the user, and the panel keeps its empty pages.
     */
    object LoadDataErrorHandler : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            ErrorReporter
                .report("Y29tLmt3YWkudmlkZW9lZGl0b3IubXZwUHJlc2VudGVyLmVkaXRvcnByZXNlbnRlci50cmFpbGVyLlRyYWlsZXJEaWFsb2dQcmVzZW50ZXIkbG9hZFRyYWlsZXJEYXRhJDM=",
                    142, t)
            t.printStackTrace()
            Logger2.error(TAG, t)
        }
    }


    /**
     * Saving the tip only when something changed keeps repeated open and close from piling up
     * empty back steps.
     */
    private fun dismissDialog() {

        if (trailerChanged) {
            val tip = VideoEditorApplication.getContext().getString(
                R.string.back_step_tips,
                VideoEditorApplication.getContext().getString(R.string.trailer_change)
            )
            BackStepTipHelper.saveBackStep(mVideoEditor, tip)
            trailerChanged = false
        }

        mVideoPlayer.pause()
        editorDialog.dismiss()
    }

    /**
     * With no trailer track this does nothing; otherwise pause, seek and play restart playback
     * from the trailer's start time.
     */
    private fun playTrailer() {
        val trailer = TimelineUtils.getTrailerTrack(mVideoEditor.videoProject)
        if (null != trailer) {
            mVideoPlayer.pause()
            mVideoPlayer.seekTo(trailer.displayRange.startTime)
            mVideoPlayer.play()
        }
    }


    /**
     * Always returns true, so the back press is consumed here after the dialog closes.
     */
    override fun onBackPressed(): Boolean {
        dismissDialog()
        return true
    }


    /*
        trailer item click
     */
    private fun onTrailerClicked(position: Int, item: TrailerJsonBean) {
        // A null id is reported as an empty string.
        val trailerId = item.id ?: ""
        reportTrailerClick(trailerId)
        // The project holds at most one trailer from this path: an existing one is swapped and
        // otherwise a new one is added.
        if (TimelineUtils.hasTrailer(mVideoEditor.videoProject)) {
            replaceTrailer(item)
        } else {
            saveTrailer(item)
        }
    }

    private fun reportTrailerClick(trailerId: String) {
        val map = HashMap<String, String>()
        map.put("trailer_id", trailerId)
        Analytics.onEvent("edit_trailer_list_click", map)
    }


    /**
     * Builds one untitled group, id "0", showing up to 4 items in a grid with an expand entry and
     * dp-based padding and spacing.
     */
    private fun buildPickData(it: List<TrailerJsonBean>): Observable<List<EffectGroup>> {
        val hasTrailer = TimelineUtils.hasTrailer(mVideoEditor.videoProject)
        // "-1" matches no trailer id, so no item is preselected
        val selectTrailerId = if (hasTrailer) {
            mVideoEditor.videoProject.trailerAsset?.trailerId ?: "-1"
        } else {
            "-1"
        }

        val effectResultList = arrayListOf(
            EffectGroup().apply {
                panelConfig.apply {
                    showExpandEntry = true
                    maxLen = 4
                    recycleLayoutEnum = RecycleLayoutManagerEnum.Grid
                    placeHolder = Rect(
                        DensityUtils.dp2px(14f),
                        DensityUtils.dp2px(12f),
                        DensityUtils.dp2px(14f),
                        0
                    )
                    lineSpacing = DensityUtils.dp2px(4f)
                    itemSpacing = DensityUtils.dp2px(3f)
                }
                title = ""
                id = "0"
                items = it.map {
                    TrailerItem().apply {
                        coverZip = it.resInfo
                        // Ids are normalised through Int: "12" stays "12", while null or "abc"
                        // become "0".
                        id = (it.id?.toIntOrNull() ?: 0).toString()
                        name = it.name
                        iconUrl = it.iconUrl
                        // Width to height ratio 104/160 = 0.65; the leading 1f makes this float
                        // division, since integer division would give 0.
                        whRate = 1f * 104 / 160
                        // For example, an item id "12" is selected when the project's trailerId is
                        // also "12".
                        isSelected = id.toString() == selectTrailerId
                    }
                }
            }
        )

        // fromCallable emits the prebuilt list once and then completes.
        return Observable.fromCallable { effectResultList }

    }

    private fun replaceTrailer(item: TrailerJsonBean) {
        disposables.add(
            Observable.create<TrailerAsset> { emitter ->
                VideoProjectUtil.buildTrailerAsset(item, true) {
                    it?.let { data ->
                        emitter.onNext(data)
                        emitter.onComplete()
                    } ?: emitter.onError(Throwable("VideoProjectUtil.buildTrailerAsset result is null"))
                }
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The replacement is applied on the main thread, marked for a back-step tip
                    // and played from its start.
                    mVideoEditor.replaceTrailerAsset(it)
                    trailerChanged = true
                    playTrailer()
                }, {
                    ErrorReporter.report("Y29tLmt3YWkudmlkZW9lZGl0b3IubXZwUHJlc2VudGVyLmVkaXRvcnByZXNlbnRlci50cmFpbGVyLlRyYWlsZXJEaWFsb2dQcmVzZW50ZXIkcmVwbGFjZVRyYWlsZXIkMw==",
                        228, it)
                    Logger2.error(TAG, it)
                    ToastUtils.showToast(
                        getContext(),
                        getContext()?.resources?.getString(R.string.trailer_gereral_logo_error_tips)
                    )
                })
        )

    }

    /**
     * Records the attached item's id as the selected trailer and detaches the overlay from the
     * previous root. Returning false leaves further handling to the panel.
     */
    override fun onHolderAttached(holder: CommonRecycleViewHolder<EffectItem>): Boolean {
        TrailerUtils.saveSelectedTrailerId(holder.data.id.toString())
        stickerRoot?.removeView(coverEditView)
        stickerRoot = holder.itemView.findViewById(R.id.sticker_root)
        return false
    }


    override fun onHolderBound(index: Int, holder: CommonRecycleViewHolder<EffectItem>) {
        //do nothing
    }

    /*************************************************************************************************
     * cover view
     *************************************************************************************************/
    override fun bindCoverView(index: Int, position: Int, item: ResourceItem) {
        // Inflated without a parent; the layout params are supplied when it is added below.
        if (coverEditView == null) {
            coverEditView = LayoutInflater.from(getContext()).inflate(R.layout.trailer_cover_edit, null) as ViewGroup
        }
        // Throws ClassCastException if a non-TrailerItem reaches this panel.
        item as TrailerItem
        coverEditView?.setOnClickListener {
            // Tapping the overlay opens the full trailer editor for the same item instead of
            // reapplying it.
            openTrailerEditor(position, TrailerJsonBean(item.id.toString(), item.iconUrl, item.name, item.coverZip))
        }

        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        stickerRoot?.addView(coverEditView, params)

        // Binding the cover view applies the trailer at once, so no separate click is needed.
        onTrailerClicked(position, TrailerJsonBean(item.id.toString(), item.iconUrl, item.name, item.coverZip))
    }

    private fun openTrailerEditor(position: Int, item: TrailerJsonBean) {
        // The dialog closes right after the activity is launched, saving a back-step tip if the
        // trailer changed.
        TrailerSetActivity.start(getActivity(), item.id, "2")
        dismissDialog()
    }

    private fun saveTrailer(item: TrailerJsonBean) {
        addDisposable(
            mVideoEditor.addTrailer(item)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // A false result is silently ignored: no flag is set and nothing plays.
                    if (it) {
                        Logger2.info(TAG, "add trailer success")
                        trailerChanged = true
                        playTrailer()
                    }
                }, AddTrailerErrorHandler)
        )
    }

    object AddTrailerErrorHandler : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            ErrorReporter.report("", 198, t)
            Logger2.error(TAG, "addTrailer failed", t)
            // A NetworkErrorException gets the network toast; every other error gets the generic
            // load-failure toast.
            val text = if (t is NetworkErrorException) {
                VideoEditorApplication.getContext().getString(R.string.network_failed_toast)
            } else {
                VideoEditorApplication.getContext().getString(R.string.camera_res_file_load_failed)
            }
            ToastBuilder.makeText(VideoEditorApplication.getContext(), text, Toast.LENGTH_SHORT).show()
        }
    }
}
